package com.dradabex.kurzparkzonenwien.mapprocessing;

/**
 * What the snippet panel is opened for.
 */
public enum DisplayType {
    POLYGON,
    POLYLINE,
    ADDRESS_MARKER,
    MARKER,
    FINGERPRESS
}
