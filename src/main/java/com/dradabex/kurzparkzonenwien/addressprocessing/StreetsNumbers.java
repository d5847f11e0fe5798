/*
 * Holds a fixed list of street and place names that begin with a digit, kept as one public
 * constant array.
 */
package com.dradabex.kurzparkzonenwien.addressprocessing;

public class StreetsNumbers {
    /**
     * Spacing after the number varies between entries, as in "12. Februar-Platz" and
     * "1.Molostraße".
     */
    public static final String[] STREETS_NUMBERS = {
            "11.Haidequerstraße",
        "12. Februar-Platz",
        "13 Eichen",
        "149er",
        "1.Haidequerstraße",
        "1.Molostraße",
        "21er Haus (Ö.Kunst von 1945-heute)",
        "2.Haidequerstraße",
        "2.Molostraße",
        "7.Haidequerstraße",
        "8.Haidequerstraße",
        "9.Haidequerstraße"
    };
}
