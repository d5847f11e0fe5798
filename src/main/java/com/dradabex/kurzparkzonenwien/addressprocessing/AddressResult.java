package com.dradabex.kurzparkzonenwien.addressprocessing;

import com.google.android.gms.maps.model.LatLng;

/**
 * Outcome of an address search: the position found, or an error message for the user.
 */
public class AddressResult {
    private final LatLng position;
    private final boolean valid;
    private final String errorMessage;

    public AddressResult(LatLng position, boolean valid, String errorMessage) {
        this.position = position;
        this.valid = valid;
        this.errorMessage = errorMessage;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isValid() {
        return valid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
