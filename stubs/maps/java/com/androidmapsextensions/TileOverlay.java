// Stand-in for android-maps-extensions' TileOverlay: it keeps state in memory and renders or
// fetches nothing. No tile is requested from its provider.
package com.androidmapsextensions;

public class TileOverlay {

    private final GoogleMap map;

    TileOverlay(GoogleMap map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
