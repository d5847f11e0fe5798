/*
 * Describes the Geltungsbereiche catalog under PropertyHolder. The constructor maps two
 * ParkpickerlgeltungsbereicheProperties names to GB_ string resource ids in insertion order. The
 * getters return the GELTUNGSBEREICHE file type, its MD5 counterpart, the catalog flag and
 * GB_TITLE.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing.model;

import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.transferobjects.app.properties.ParkpickerlgeltungsbereicheProperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParkpickerlgeltungsbereichePropertyHolder implements PropertyHolder {
    /**
     * Returned by reference from getObjectProperties. LinkedHashMap iterates in put order, so
     * BEZEICHNUNG comes before WEBLINK_1.
     */
    private Map geltungsbereicheProperties = new LinkedHashMap();

    public ParkpickerlgeltungsbereichePropertyHolder() {
        initProperties();
    }


    private void initProperties() {
        // SnippetModifier also passes this string to context.getString for the prefix it keeps, so
        // change both together.
        geltungsbereicheProperties.put(ParkpickerlgeltungsbereicheProperties.BEZEICHNUNG.toString(), R.string.GB_BEZEICHNUNG);
        geltungsbereicheProperties.put(ParkpickerlgeltungsbereicheProperties.WEBLINK_1.toString(), R.string.GB_WEBLINK_1);
    }

    @Override
    public FileType getFileMarker() {
        return FileType.GELTUNGSBEREICHE;
    }

    @Override
    public int getHandlerFlag() {
        // This is the last flag the factory tests before it throws.
        return CatalogFlags.GELTUNGSBEREICHE.getFlag();
    }

    @Override
    public FileType getMD5Marker() {
        return FileType.MD5_GELTUNGSBEREICHE;
    }

    @Override
    public Map getObjectProperties() {
        return geltungsbereicheProperties;
    }


    @Override
    public int getIconResource() {
        // Returns -1, not an R.drawable id.
        return -1;
    }

    @Override
    public int getTitleProperty() {
        return R.string.GB_TITLE;
    }
}
