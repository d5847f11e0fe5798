/*
 * Describes the Kurzparkstreifen catalog for the PropertyHolder contract. The constructor fills an
 * ordered map from the toString() of six KurzparkstreifenProperties constants to KPS_ string
 * resource ids. The getters return fixed FileType, CatalogFlags and title resource values.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing.model;

import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.transferobjects.app.properties.KurzparkstreifenProperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class KurzparkstreifenPropertyHolder implements PropertyHolder {
    /**
     * Built once per instance and returned as is by getObjectProperties, so a caller that edits
     * the returned map changes what later calls on this holder return. LinkedHashMap keeps the
     * keys in the order initProperties puts them.
     */
    private Map kurzparkstreifenProperties = new LinkedHashMap();

    public KurzparkstreifenPropertyHolder() {
        initProperties();
    }


    private void initProperties() {
        kurzparkstreifenProperties.put(KurzparkstreifenProperties.BEZIRK.toString(), R.string.KPS_BEZIRK);
        kurzparkstreifenProperties.put(KurzparkstreifenProperties.DAUER.toString(), R.string.KPS_DAUER);
        kurzparkstreifenProperties.put(KurzparkstreifenProperties.GELTUNGSBEREICH.toString(), R.string.KPS_GELTUNGSBEREICH);
        kurzparkstreifenProperties.put(KurzparkstreifenProperties.GUELTIG_VON.toString(), R.string.KPS_GUELTIG_VON);
        kurzparkstreifenProperties.put(KurzparkstreifenProperties.STRNAM.toString(), R.string.KPS_STRNAM);
        kurzparkstreifenProperties.put(KurzparkstreifenProperties.ZEITRAUM.toString(), R.string.KPS_ZEITRAUM);
    }

    @Override
    public FileType getFileMarker() {
        return FileType.KURZPARKSTREIFEN;
    }

    @Override
    public int getHandlerFlag() {
        return CatalogFlags.KURZPARKSTREIFEN.getFlag();
    }

    @Override
    public FileType getMD5Marker() {
        return FileType.MD5_KURZPARKSTREIFEN;
    }

    @Override
    public Map getObjectProperties() {
        return kurzparkstreifenProperties;
    }


    @Override
    public int getIconResource() {
        // Returns -1 rather than an id from R.drawable.
        return -1;
    }

    @Override
    public int getTitleProperty() {
        return R.string.KPS_TITLE;
    }
}
