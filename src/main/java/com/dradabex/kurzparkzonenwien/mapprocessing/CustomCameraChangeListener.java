package com.dradabex.kurzparkzonenwien.mapprocessing;

import com.androidmapsextensions.GoogleMap;
import com.dradabex.kurzparkzonenwien.MainActivity;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.DataHolder;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * After the camera has moved, shows the markers of the newly visible region, unless a catalog is
 * still loading: its completion draws the markers anyway.
 */
public class CustomCameraChangeListener implements GoogleMap.OnCameraChangeListener {
    private final MainActivity mainActivity;

    public CustomCameraChangeListener(GoogleMap googleMap, MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (!DataHolder.hasScheduledCatalogs()) {
            mainActivity.refreshDataCatalogs();
        }
    }
}
