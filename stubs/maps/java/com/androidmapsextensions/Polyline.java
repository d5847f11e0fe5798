// Stand-in for android-maps-extensions' Polyline: it keeps state in memory and renders or fetches
// nothing.
package com.androidmapsextensions;

public class Polyline {

    private final GoogleMap map;

    Polyline(GoogleMap map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
