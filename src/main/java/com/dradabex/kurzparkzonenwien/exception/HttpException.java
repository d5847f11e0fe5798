/*
 * Checked exception holding nothing but a caller-supplied message text.
 */
package com.dradabex.kurzparkzonenwien.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
