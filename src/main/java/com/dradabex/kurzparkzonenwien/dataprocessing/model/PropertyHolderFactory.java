/*
 * Turns an int catalog flag into a newly built PropertyHolder. It compares the flag against each
 * CatalogFlags value's getFlag() in turn; the first equal value decides the class, and a value
 * that matches none of them throws.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing.model;

import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;

public class PropertyHolderFactory {

    /**
     * Each call constructs a new holder. For example, passing
     * CatalogFlags.GELTUNGSBEREICHE.getFlag() returns a new
     * ParkpickerlgeltungsbereichePropertyHolder.
     */
    public PropertyHolder getPropertyHolderByCatalogFlag(int catalogFlag) {
        if(catalogFlag == CatalogFlags.PARKSCHEINSTELLEN.getFlag()) {
            return new ParkscheinstellenPropertyHolder();
        } else if (catalogFlag == CatalogFlags.PARK_AND_RIDE.getFlag()) {
            return new ParkAndRidePropertyHolder();
        } else if (catalogFlag == CatalogFlags.KURZPARKZONEN.getFlag()){
            return new KurzparkzonenPropertyHolder();
        } else if (catalogFlag == CatalogFlags.KURZPARKSTREIFEN.getFlag()) {
            return new KurzparkstreifenPropertyHolder();
        } else if (catalogFlag == CatalogFlags.ANRAINERPARKPLAETZE.getFlag()) {
            return new AnrainerparkplaetzePropertyHolder();
        } else if (catalogFlag == CatalogFlags.GELTUNGSBEREICHE.getFlag()) {
            return new ParkpickerlgeltungsbereichePropertyHolder();
        } else {
            // Any flag that matches none of the six branches ends here with an unchecked
            // UnsupportedOperationException rather than a null return.
            throw new UnsupportedOperationException("Unexisting PropertyHolder");
        }
    }
}
