// Stand-in for Google Maps' VisibleRegion: it keeps state in memory and renders or fetches
// nothing.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
