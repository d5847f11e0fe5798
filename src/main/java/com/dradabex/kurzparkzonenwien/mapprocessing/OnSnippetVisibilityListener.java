package com.dradabex.kurzparkzonenwien.mapprocessing;

import com.google.android.gms.maps.model.LatLng;

/**
 * Opens or closes the snippet panel for a tapped shape, marker or map position.
 */
public interface OnSnippetVisibilityListener {
    void onSnippetVisible(DisplayType displayType, LatLng position, boolean isMakeVisible,
                          String title, String snippet, Object data);
}
