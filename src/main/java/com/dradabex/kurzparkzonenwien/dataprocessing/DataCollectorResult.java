package com.dradabex.kurzparkzonenwien.dataprocessing;

/**
 * Simple data object containing the result of
 * {@link DataCollectorTask} and an {@link Exception} if available.
 */
public class DataCollectorResult
{
    private Exception exception;

    private Stat status;

    private String warning;

    /**
     * Values are stored as given. DataCollectorTask passes null for whichever of exception and
     * warning does not apply.
     */
    public DataCollectorResult(Stat status, Exception exception, String warning)
    {
        this.exception = exception;
        this.warning = warning;
        this.status = status;
    }

    public Exception getException() {
        return exception;
    }

    public Stat getStatus() {
        return status;
    }

    public String getWarning() {
        return warning;
    }
}
