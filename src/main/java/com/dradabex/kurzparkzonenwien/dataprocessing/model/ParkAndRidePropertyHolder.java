/*
 * Describes the Park-and-Ride catalog under PropertyHolder. The constructor puts the toString() of
 * six ParkAndRideProperties constants into an ordered map, each paired with a PR_ string resource
 * id. The getters return fixed file markers, the catalog flag, the marker_park_and_ride drawable
 * id and PR_TITLE.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing.model;

import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.transferobjects.app.properties.ParkAndRideProperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParkAndRidePropertyHolder implements PropertyHolder {
    /**
     * Keys are property-name strings and values are string resource ids boxed as Integer.
     * getObjectProperties returns this very map, not a copy, so a caller's put or remove shows in
     * later reads.
     */
    private Map parkAndRideProperties = new LinkedHashMap();

    public ParkAndRidePropertyHolder() {
        initProperties();
    }


    private void initProperties() {
        // Keys are kept in insertion order, so BEZEICHNUNG stays first because it is put first.
        parkAndRideProperties.put(ParkAndRideProperties.BEZEICHNUNG.toString(), R.string.PR_BEZEICHNUNG);
        parkAndRideProperties.put(ParkAndRideProperties.BETREIBER.toString(), R.string.PR_BETREIBER);
        parkAndRideProperties.put(ParkAndRideProperties.ADRESSE.toString(), R.string.PR_ADRESSE);
        parkAndRideProperties.put(ParkAndRideProperties.PARK_AND_RIDE.toString(), R.string.PR_PARK_AND_RIDE);
        parkAndRideProperties.put(ParkAndRideProperties.BEHINDERTENPARKPL.toString(), R.string.PR_BEHINDERTENPARKPL);
        parkAndRideProperties.put(ParkAndRideProperties.WEBLINK_WK_DE.toString(), R.string.PR_WEBLINK_WK_DE);
    }

    @Override
    public FileType getFileMarker() {
        return FileType.PARK_AND_RIDE;
    }

    @Override
    public int getHandlerFlag() {
        // Passing this value to PropertyHolderFactory.getPropertyHolderByCatalogFlag builds a new
        // ParkAndRidePropertyHolder, unless the earlier PARKSCHEINSTELLEN branch there has the
        // same flag.
        return CatalogFlags.PARK_AND_RIDE.getFlag();
    }

    @Override
    public FileType getMD5Marker() {
        return FileType.MD5_PARK_AND_RIDE;
    }

    @Override
    public Map getObjectProperties() {
        return parkAndRideProperties;
    }


    @Override
    public int getIconResource() {
        // This holder and the Parkscheinstellen holder are the only ones that return an icon
        // resource.
        return R.drawable.marker_park_and_ride;
    }

    @Override
    public int getTitleProperty() {
        return R.string.PR_TITLE;
    }
}
