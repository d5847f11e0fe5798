package com.dradabex.kurzparkzonenwien.listeners;

/**
 * Told when the AsyncTask it works for has been cancelled.
 */
public interface OnAsyncTaskCancelledListener {
    void onAsyncTaskCancelled();
}
