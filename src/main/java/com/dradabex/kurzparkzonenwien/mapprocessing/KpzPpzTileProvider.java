package com.dradabex.kurzparkzonenwien.mapprocessing;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Serves the 256 x 256 zone tiles of one tile set, found on the server as url/zoom/x/y.png.
 */
public class KpzPpzTileProvider extends UrlTileProvider {
    private static final int TILE_SIZE = 256;
    private final String url;

    public KpzPpzTileProvider(String url) {
        super(TILE_SIZE, TILE_SIZE);
        this.url = url;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        try {
            return new URL(url + "/" + zoom + "/" + x + "/" + y + ".png");
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
