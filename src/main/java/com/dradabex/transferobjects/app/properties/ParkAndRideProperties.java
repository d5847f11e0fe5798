/*
 * Constants naming the seven properties of a Park and Ride record, in declaration order.
 */
package com.dradabex.transferobjects.app.properties;

public enum ParkAndRideProperties {
    BETREIBER,
    BEZEICHNUNG,
    ADRESSE,
    WEBLINK_WK_DE,
    WEBLINK_WK_EN,
    PARK_AND_RIDE,
    BEHINDERTENPARKPL;
}
