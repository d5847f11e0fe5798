package com.dradabex.kurzparkzonenwien.mapprocessing;

/**
 * Told when content inside the snippet panel has finished loading, so the panel can be laid out
 * again.
 */
public interface OnAdFinishedLoadingListener {
    void onAdLoaded();
}
