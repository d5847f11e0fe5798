/*
 * Describes the Kurzparkzonen catalog under PropertyHolder. On construction it maps the toString()
 * of five KurzparkzonenProperties constants to KPZ_ string resource ids. Its getters return the
 * KURZPARKZONEN file type, its MD5 counterpart, the catalog flag and the KPZ_TITLE string.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing.model;

import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.transferobjects.app.properties.KurzparkzonenProperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class KurzparkzonenPropertyHolder implements PropertyHolder {
    /**
     * Every getObjectProperties call returns this same map instance, so a caller's edits persist
     * for this holder, while a new holder from the factory starts with a fresh map.
     */
    private Map kurzparkzonenProperties = new LinkedHashMap();

    public KurzparkzonenPropertyHolder() {
        initProperties();
    }


    private void initProperties() {
        // Iteration follows insertion order, so ZEITRAUM comes before DAUER. Reordering these lines
        // reorders what callers iterate.
        kurzparkzonenProperties.put(KurzparkzonenProperties.BEZIRK.toString(), R.string.KPZ_BEZIRK);
        kurzparkzonenProperties.put(KurzparkzonenProperties.BEZIRK2.toString(), R.string.KPZ_BEZIRK2);
        kurzparkzonenProperties.put(KurzparkzonenProperties.ZEITRAUM.toString(), R.string.KPZ_ZEITRAUM);
        kurzparkzonenProperties.put(KurzparkzonenProperties.DAUER.toString(), R.string.KPZ_DAUER);
        kurzparkzonenProperties.put(KurzparkzonenProperties.GUELTIG_VON.toString(), R.string.KPZ_GUELTIG_VON);
    }

    @Override
    public FileType getFileMarker() {
        return FileType.KURZPARKZONEN;
    }

    @Override
    public int getHandlerFlag() {
        return CatalogFlags.KURZPARKZONEN.getFlag();
    }

    @Override
    public FileType getMD5Marker() {
        return FileType.MD5_KURZPARKZONEN;
    }

    @Override
    public Map getObjectProperties() {
        return kurzparkzonenProperties;
    }


    @Override
    public int getIconResource() {
        // Returns -1 in place of an R.drawable id.
        return -1;
    }

    @Override
    public int getTitleProperty() {
        return R.string.KPZ_TITLE;
    }
}
