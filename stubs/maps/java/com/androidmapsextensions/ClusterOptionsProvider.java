// Stand-in for android-maps-extensions' ClusterOptionsProvider: it keeps state in memory and
// renders or fetches nothing. Clusters are never formed, so it asks nothing of implementers.
package com.androidmapsextensions;

public interface ClusterOptionsProvider {
}
