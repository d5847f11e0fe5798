/*
 * Constants naming the properties of an Anrainerparkplaetze record; name() gives each spelling.
 */
package com.dradabex.transferobjects.app.properties;

public enum AnrainerparkplaetzeProperties {
    ANRAINERPARKPLATZ,
    ADRESSE,
    AUSNAHME_TXT,
    STELLPL_ANZ,
    WEITERE_INF;
}
