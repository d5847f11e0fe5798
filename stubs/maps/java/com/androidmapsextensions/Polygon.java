// Stand-in for android-maps-extensions' Polygon: it keeps state in memory and renders or fetches
// nothing.
package com.androidmapsextensions;

public class Polygon {

    private final GoogleMap map;

    Polygon(GoogleMap map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
