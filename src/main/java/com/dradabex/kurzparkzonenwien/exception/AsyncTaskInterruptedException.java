package com.dradabex.kurzparkzonenwien.exception;

/**
 * Thrown when a running AsyncTask notices that it has been cancelled.
 */
public class AsyncTaskInterruptedException extends Exception {
}
