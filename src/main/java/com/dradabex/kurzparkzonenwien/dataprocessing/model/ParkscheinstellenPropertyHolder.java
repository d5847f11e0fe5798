package com.dradabex.kurzparkzonenwien.dataprocessing.model;

import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.transferobjects.app.properties.ParkscheinstellenProperties;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Describes the ticket-outlet catalog: its file and checksum markers, handler flag, displayed
 * property keys and icon.
 */
public class ParkscheinstellenPropertyHolder implements PropertyHolder {
    private Map parkscheinstellenProperties = new LinkedHashMap();

    public ParkscheinstellenPropertyHolder() {
        initProperties();
    }


    private void initProperties() {
        // Insertion order decides the order in which callers see these three keys.
        parkscheinstellenProperties.put(ParkscheinstellenProperties.ADRESSE.toString(), 2131624147);
        parkscheinstellenProperties.put(ParkscheinstellenProperties.TYP.toString(), 2131624149);
        parkscheinstellenProperties.put(ParkscheinstellenProperties.WEBLINK.toString(), 2131624150);
    }

    @Override
    public FileType getFileMarker() {
        return FileType.PARKSCHEINSTELLEN;
    }

    @Override
    public int getHandlerFlag() {
        return CatalogFlags.PARKSCHEINSTELLEN.getFlag();
    }

    @Override
    public FileType getMD5Marker() {
        return FileType.MD5_PARKSCHEINSTELLEN;
    }

    @Override
    public Map getObjectProperties() {
        // Returns the live map; a caller's changes stay in this holder.
        return parkscheinstellenProperties;
    }


    @Override
    public int getIconResource() {
        // Returns a positive icon value, as the ParkAndRide holder does.
        return 2131230882;
    }

    @Override
    public int getTitleProperty() {
        return 2131624148;
    }
}
