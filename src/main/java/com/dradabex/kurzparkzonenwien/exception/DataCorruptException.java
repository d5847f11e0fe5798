/*
 * A checked exception that only carries the message its caller gives.
 */
package com.dradabex.kurzparkzonenwien.exception;

public class DataCorruptException extends Exception {
    public DataCorruptException(String message) {
        super(message);
    }
}
