/*
 * Constants naming the four properties of a Parkscheinstellen record, in declaration order.
 */
package com.dradabex.transferobjects.app.properties;

public enum ParkscheinstellenProperties {
    PARKSCHEINSTELLE,
    ADRESSE,
    TYP,
    WEBLINK;
}
