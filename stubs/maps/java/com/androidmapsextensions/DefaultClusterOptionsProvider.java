// Stand-in for android-maps-extensions' DefaultClusterOptionsProvider: it keeps state in memory
// and renders or fetches nothing.
package com.androidmapsextensions;

import android.content.res.Resources;

public class DefaultClusterOptionsProvider implements ClusterOptionsProvider {

    private final Resources resources;

    public DefaultClusterOptionsProvider(Resources resources) {
        this.resources = resources;
    }
}
