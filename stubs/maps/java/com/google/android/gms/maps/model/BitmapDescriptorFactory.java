// Stand-in for Google Maps' BitmapDescriptorFactory: it keeps state in memory and renders or
// fetches nothing. No bitmap is decoded.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
