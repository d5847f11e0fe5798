package com.dradabex.kurzparkzonenwien.dataprocessing.model;

import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.transferobjects.app.properties.ParkAndRideProperties;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes the park-and-ride catalog: its file and checksum markers, handler flag, displayed
 * property keys and icon.
 */
public class ParkAndRidePropertyHolder implements PropertyHolder {
    private Map parkAndRideProperties = new LinkedHashMap();

    public ParkAndRidePropertyHolder() {
        initProperties();
    }


    private void initProperties() {
        // Keys are kept in insertion order, not in the numeric order of the values. BEZEICHNUNG
        // stays first because it is put first.
        parkAndRideProperties.put(ParkAndRideProperties.BEZEICHNUNG.toString(), 2131624142);
        parkAndRideProperties.put(ParkAndRideProperties.BETREIBER.toString(), 2131624141);
        parkAndRideProperties.put(ParkAndRideProperties.ADRESSE.toString(), 2131624139);
        parkAndRideProperties.put(ParkAndRideProperties.PARK_AND_RIDE.toString(), 2131624145);
        parkAndRideProperties.put(ParkAndRideProperties.BEHINDERTENPARKPL.toString(), 2131624140);
        parkAndRideProperties.put(ParkAndRideProperties.WEBLINK_WK_DE.toString(), 2131624146);
    }

    @Override
    public FileType getFileMarker() {
        return FileType.PARK_AND_RIDE;
    }

    @Override
    public int getHandlerFlag() {
        return CatalogFlags.PARK_AND_RIDE.getFlag();
    }

    @Override
    public FileType getMD5Marker() {
        return FileType.MD5_PARK_AND_RIDE;
    }

    @Override
    public Map getObjectProperties() {
        // Returns the live map; a caller's changes alter this holder.
        return parkAndRideProperties;
    }


    @Override
    public int getIconResource() {
        // This holder and the Parkscheinstellen holder are the only ones shown that return a
        // positive icon value.
        return 2131230883;
    }

    @Override
    public int getTitleProperty() {
        return 2131624143;
    }
}
