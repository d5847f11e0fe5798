package com.dradabex.kurzparkzonenwien.dataprocessing.model;

import com.dradabex.kurzparkzonenwien.persistence.FileType;

import java.util.Map;

/**
 * Per-catalog description. Every implementation maps property-name strings to string resource ids.
 */
public interface PropertyHolder {
    FileType getFileMarker();
    int getHandlerFlag();
    FileType getMD5Marker();
    Map<String, Integer> getObjectProperties();
    int getIconResource();
    int getTitleProperty();
}
