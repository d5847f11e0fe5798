package com.dradabex.kurzparkzonenwien.addressprocessing;

import com.google.android.gms.maps.model.LatLng;

/**
 * Outcome of an address search: the position found, or an error message for the user.
 */
public class AddressResult {
    private final LatLng result;
    private final boolean valid;
    private final String errorMessage;

    public AddressResult(LatLng result, boolean valid, String errorMessage) {
        this.result = result;
        this.valid = valid;
        this.errorMessage = errorMessage;
    }

    public LatLng getResult() {
        return result;
    }

    public boolean isValid() {
        return valid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
