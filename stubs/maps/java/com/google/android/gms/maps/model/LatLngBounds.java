// Stand-in for Google Maps' LatLngBounds: it keeps state in memory and renders or fetches
// nothing. A southwest longitude greater than the northeast one means the bounds cross 180.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double latitude = (southwest.latitude + northeast.latitude) / 2.0;
        double east = northeast.longitude;
        if (southwest.longitude > east) {
            east += 360.0;
        }
        double longitude = (southwest.longitude + east) / 2.0;
        if (longitude > 180.0) {
            longitude -= 360.0;
        }
        return new LatLng(latitude, longitude);
    }

    public boolean contains(LatLng point) {
        boolean latitudeInside = southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
        boolean longitudeInside;
        if (southwest.longitude <= northeast.longitude) {
            longitudeInside = southwest.longitude <= point.longitude && point.longitude <= northeast.longitude;
        } else {
            longitudeInside = southwest.longitude <= point.longitude || point.longitude <= northeast.longitude;
        }
        return latitudeInside && longitudeInside;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
