package com.dradabex.kurzparkzonenwien.dataprocessing;

/**
 * Simple data object containing the status of an update check
 * and an {@link Exception} if available.
 */
public class CheckUpdateResult
{
    private Exception exception;

    private Stat status;

    /**
     * Both values are stored as given, so either may be null; no check ties the exception to the
     * status.
     */
    public CheckUpdateResult(Stat status, Exception exception)
    {
       this.exception = exception;
       this.status = status;
    }

    public Exception getException() {
        return exception;
    }

    public Stat getStatus() {
        return status;
    }
}
