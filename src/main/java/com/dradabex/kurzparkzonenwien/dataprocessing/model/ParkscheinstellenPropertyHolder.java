/*
 * Describes the Parkscheinstellen catalog under PropertyHolder. Construction fills an ordered map
 * from three ParkscheinstellenProperties names (ADRESSE, TYP, WEBLINK) to PS_ string resource ids.
 * The getters return the PARKSCHEINSTELLEN file type, its MD5 counterpart, the catalog flag, the
 * marker_parkscheinstelle drawable and PS_TITLE.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing.model;

import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.transferobjects.app.properties.ParkscheinstellenProperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParkscheinstellenPropertyHolder implements PropertyHolder {
    /**
     * Created and filled once per instance. getObjectProperties hands out this map itself, so
     * changes made through it last as long as the holder does.
     */
    private Map parkscheinstellenProperties = new LinkedHashMap();

    public ParkscheinstellenPropertyHolder() {
        initProperties();
    }


    private void initProperties() {
        parkscheinstellenProperties.put(ParkscheinstellenProperties.ADRESSE.toString(), R.string.PS_ADRESSE);
        parkscheinstellenProperties.put(ParkscheinstellenProperties.TYP.toString(), R.string.PS_TYP);
        parkscheinstellenProperties.put(ParkscheinstellenProperties.WEBLINK.toString(), R.string.PS_WEBLINK);
    }

    @Override
    public FileType getFileMarker() {
        return FileType.PARKSCHEINSTELLEN;
    }

    @Override
    public int getHandlerFlag() {
        // The factory tests this flag first, so a catalog flag equal to it always yields this
        // holder.
        return CatalogFlags.PARKSCHEINSTELLEN.getFlag();
    }

    @Override
    public FileType getMD5Marker() {
        return FileType.MD5_PARKSCHEINSTELLEN;
    }

    @Override
    public Map getObjectProperties() {
        return parkscheinstellenProperties;
    }


    @Override
    public int getIconResource() {
        // Returns an icon resource, as the ParkAndRide holder does.
        return R.drawable.marker_parkscheinstelle;
    }

    @Override
    public int getTitleProperty() {
        return R.string.PS_TITLE;
    }
}
