// Stand-in for android-maps-extensions' OnMapReadyCallback: it keeps state in memory and renders
// or fetches nothing.
package com.androidmapsextensions;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
