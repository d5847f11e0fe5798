// Stand-in for Google Maps' BitmapDescriptor: it keeps state in memory and renders or fetches
// nothing. It only remembers the drawable resource id it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
