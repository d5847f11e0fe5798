// Stand-in for android-maps-extensions' Marker: it keeps state in memory and renders or fetches
// nothing. It is never a cluster.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

public class Marker {

    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final Object data;

    Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.data = options.getData();
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getData() {
        return data;
    }

    public boolean isCluster() {
        return false;
    }

    /** Accepts the group; this stand-in never forms clusters. */
    public void setClusterGroup(int clusterGroup) {
    }
}
