/*
 * Map fragment from the maps extensions library that tells its host activity once the activity has
 * been created. onAttach stores the activity as an OnFragmentLoadedCompleteListener, and
 * onActivityCreated, which the lifecycle calls later, invokes onFragmentComplete on it. Each
 * lifecycle step is logged only when LogController enables logging.
 */
package com.dradabex.kurzparkzonenwien;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidmapsextensions.SupportMapFragment;
import com.dradabex.kurzparkzonenwien.listeners.OnFragmentLoadedCompleteListener;
import com.dradabex.kurzparkzonenwien.logging.LogController;
import com.dradabex.kurzparkzonenwien.logging.Logger;

public class MapFragment extends SupportMapFragment {

    private OnFragmentLoadedCompleteListener onFragmentLoadedCompleteListener;
    private Logger logger = new Logger(MapFragment.class.getSimpleName());

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logger.log("onActivityCreated()", LogController.isLoggingEnabled(), Log.INFO);
        // Runs on every onActivityCreated, so the host is notified again whenever the fragment's
        // activity is recreated.
        onFragmentLoadedCompleteListener.onFragmentComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        logger.log("onAttach()", LogController.isLoggingEnabled(), Log.INFO);
        // The host activity must implement OnFragmentLoadedCompleteListener, or this cast throws
        // ClassCastException.
        this.onFragmentLoadedCompleteListener = (OnFragmentLoadedCompleteListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view created by super is discarded; the fragment's view is inflated from
        // google_maps_fragment instead.
        super.onCreateView(inflater, container, savedInstanceState);
        logger.log("onCreateView()", LogController.isLoggingEnabled(), Log.INFO);
        return inflater.inflate(R.layout.google_maps_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        logger.log("onDestroy()", LogController.isLoggingEnabled(), Log.INFO);
        super.onDestroy();
    }
}
