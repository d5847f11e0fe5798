// Stand-in for android-maps-extensions' ClusteringSettings: it keeps state in memory and renders
// or fetches nothing. The map stand-in only stores these settings; it never forms clusters.
package com.androidmapsextensions;

public class ClusteringSettings {

    private ClusterOptionsProvider clusterOptionsProvider;
    private boolean addMarkersDynamically;

    public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider provider) {
        this.clusterOptionsProvider = provider;
        return this;
    }

    public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
        this.addMarkersDynamically = addMarkersDynamically;
        return this;
    }
}
