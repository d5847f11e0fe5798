/*
 * Checked exception that stores just the given message, with no cause.
 */
package com.dradabex.kurzparkzonenwien.exception;

public class PersistenceException extends Exception {
    public PersistenceException(String message) {
        super(message);
    }
}
