// Stand-in for Google Maps' CameraUpdate: it keeps state in memory and renders or fetches
// nothing. It holds a target, and a zoom unless the zoom is to stay unchanged.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Returns the camera that results from applying this update to the given one. */
    public CameraPosition applyTo(CameraPosition current) {
        float newZoom = zoom != null ? zoom : current.zoom;
        return new CameraPosition(target, newZoom);
    }
}
