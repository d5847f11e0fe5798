// Stand-in for android-maps-extensions' Polygon: it keeps state in memory and renders or fetches
// nothing.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    private final GoogleMap map;
    private final List<LatLng> points;

    Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        this.points = new ArrayList<LatLng>(options.getPoints());
    }

    public void remove() {
        map.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }
}
