// Stand-in for Google Maps' TileProvider: it keeps state in memory and renders or fetches
// nothing. The map stand-in never asks for tiles on its own.
package com.google.android.gms.maps.model;

public interface TileProvider {

    Tile getTile(int x, int y, int zoom);
}
