// Stand-in for android-maps-extensions' TileOverlay: it keeps state in memory and renders or
// fetches nothing. No tile is requested from its provider.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.TileProvider;

public class TileOverlay {

    private final GoogleMap map;
    private final TileProvider tileProvider;

    TileOverlay(GoogleMap map, TileProvider tileProvider) {
        this.map = map;
        this.tileProvider = tileProvider;
    }

    public void remove() {
        map.remove(this);
    }
}
