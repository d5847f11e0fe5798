// Stand-in for android-maps-extensions' PolygonOptions: it keeps state in memory and renders or
// fetches nothing.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Stroke and fill are stored without getters, unlike the Maps PolygonOptions, which returns
     * them.
     */
    private int strokeColor;
    private float strokeWidth;
    private int fillColor;

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
