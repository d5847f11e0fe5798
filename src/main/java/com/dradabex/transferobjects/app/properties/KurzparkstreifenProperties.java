/*
 * Constants naming the seven properties of a Kurzparkstreifen record, in declaration order.
 */
package com.dradabex.transferobjects.app.properties;

public enum KurzparkstreifenProperties {
    KURZPARKSTREIFEN,
    BEZIRK,
    STRNAM,
    GELTUNGSBEREICH,
    ZEITRAUM,
    DAUER,
    GUELTIG_VON;
}
