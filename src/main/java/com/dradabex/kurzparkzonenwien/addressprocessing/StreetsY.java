/*
 * Supplies a fixed list of street and place names that begin with Y.
 */
package com.dradabex.kurzparkzonenwien.addressprocessing;

public class StreetsY {
    /**
     * Entries are listed in alphabetical order.
     */
    public static final String[] STREETS_Y = {
            "Ybbsstraße",
            "Yella-Hertzka-Park",
            "Yppengasse",
            "Yppenmarkt",
            "Yppenplatz"
    };
}
