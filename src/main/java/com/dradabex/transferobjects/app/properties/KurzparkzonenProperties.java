/*
 * Constants naming the properties of a Kurzparkzonen record; name() gives each spelling.
 */
package com.dradabex.transferobjects.app.properties;

public enum KurzparkzonenProperties {
    KURZPARKZONE,
    BEZIRK,
    BEZIRK2,
    ZEITRAUM,
    DAUER,
    GUELTIG_VON;
}
