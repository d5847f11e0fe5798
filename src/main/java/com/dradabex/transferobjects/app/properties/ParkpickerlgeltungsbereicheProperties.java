/*
 * Constants naming the three properties of a Parkpickerl Geltungsbereich record.
 */
package com.dradabex.transferobjects.app.properties;

public enum ParkpickerlgeltungsbereicheProperties {
    GELTUNGSBEREICH,
    BEZEICHNUNG,
    WEBLINK_1;
}
