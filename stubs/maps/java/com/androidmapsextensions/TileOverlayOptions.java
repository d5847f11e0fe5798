// Stand-in for android-maps-extensions' TileOverlayOptions: it keeps state in memory and renders
// or fetches nothing.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.TileProvider;

public class TileOverlayOptions {

    /** Accepts the provider; this stand-in fetches no tiles. */
    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        return this;
    }
}
