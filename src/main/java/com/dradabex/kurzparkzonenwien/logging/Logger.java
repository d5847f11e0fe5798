package com.dradabex.kurzparkzonenwien.logging;

import android.util.Log;

/**
 * Writes messages to android.util.Log under the tag given at construction.
 */
public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Logs the message at the given android.util.Log priority, only when enabled is true.
     */
    public void log(String message, boolean enabled, int level) {
        if (enabled) {
            Log.println(level, tag, String.valueOf(message));
        }
    }
}
