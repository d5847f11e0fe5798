package com.dradabex.kurzparkzonenwien.mapprocessing;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.dradabex.kurzparkzonenwien.MainActivity;
import com.google.android.gms.maps.CameraUpdateFactory;

/**
 * A cluster zooms in one level on itself, the address marker hands its position to the zone
 * check, and any other marker opens its snippet. Every click is consumed.
 */
public class CustomMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    private final GoogleMap googleMap;
    private final MainActivity mainActivity;

    public CustomMarkerClickListener(GoogleMap googleMap, MainActivity mainActivity) {
        this.googleMap = googleMap;
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isCluster()) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
                    googleMap.getCameraPosition().zoom + 1));
        } else if (MainActivity.ADDRESS_MARKER.equals(marker.getTitle())) {
            mainActivity.onSnippetVisible(DisplayType.ADDRESS_MARKER, marker.getPosition(), true, null, null, null);
        } else {
            mainActivity.onSnippetVisible(DisplayType.MARKER, marker.getPosition(), true,
                    marker.getTitle(), marker.getSnippet(), marker.getData());
        }
        return true;
    }
}
