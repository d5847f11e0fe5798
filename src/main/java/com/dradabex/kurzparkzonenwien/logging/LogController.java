package com.dradabex.kurzparkzonenwien.logging;

/**
 * Switches the app's debug logging on or off in one place.
 */
public class LogController {
    private static final boolean LOGGING_ENABLED = false;

    public static boolean isLoggingEnabled() {
        return LOGGING_ENABLED;
    }
}
