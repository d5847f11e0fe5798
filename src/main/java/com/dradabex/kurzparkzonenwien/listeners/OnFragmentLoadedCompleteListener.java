package com.dradabex.kurzparkzonenwien.listeners;

/**
 * Told by a fragment once its host activity is created.
 */
public interface OnFragmentLoadedCompleteListener {
    void onFragmentComplete();
}
