/*
 * Turns a street name into a map coordinate by asking the platform Geocoder for a single match
 * within Vienna. A missing match or an I/O failure does not throw; it becomes an AddressResult
 * with a null coordinate, false and a user-facing message from string resources. On success the
 * result holds the first match's latitude and longitude, true and no message.
 */
package com.dradabex.kurzparkzonenwien.addressprocessing;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.logging.Logger;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CoordinateViaStreetNameFinder {

    private Geocoder geocoder;
    private Context context;
    private Logger logger;

    public CoordinateViaStreetNameFinder(Context context) {
        geocoder = new Geocoder(context, Locale.getDefault());
        this.context = context;
        logger = new Logger(CoordinateViaStreetNameFinder.class.getSimpleName());
    }

    public AddressResult find(String streetName) {
        // Adds the city and country to the query, e.g. "Ringstraße" becomes "Ringstraße, Wien,
        // Austria", to narrow the lookup to Vienna.
        String regionalAddress = streetName + ", Wien, Austria";
        List<Address> addresses;

        try {
            // Asks for at most one result; the lookup can block on the network, so find is called
            // off the main thread.
            addresses = geocoder.getFromLocationName(regionalAddress, 1);
            // Checks for both null and an empty list, so addresses.get(0) below runs only when
            // there is a match.
            if (addresses == null || addresses.size() < 1) {
                return new AddressResult(
                        null,
                        false,
                        String.format(context.getString(R.string.noStreetFoundMsg), streetName));
            }
        } catch (IOException e) {
            // The failure is logged as a warning, and the user gets a generic fetch error rather
            // than the street name.
            logger.log(e.getMessage(), true, Log.WARN);
            return new AddressResult(
                    null,
                    false,
                    context.getString(R.string.fetchingStreetErrorMsg));
        }
        return new AddressResult(
                new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude()),
                true,
                null);
    }
}
