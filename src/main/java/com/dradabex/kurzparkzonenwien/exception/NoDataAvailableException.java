/*
 * A checked exception whose sole content is the message passed in.
 */
package com.dradabex.kurzparkzonenwien.exception;

public class NoDataAvailableException extends Exception {
    public NoDataAvailableException(String message) {
        super(message);
    }
}
