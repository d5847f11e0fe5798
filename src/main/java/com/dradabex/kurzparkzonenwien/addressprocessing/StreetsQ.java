/*
 * Holds a fixed list of street and place names that begin with Q, kept as one public constant
 * array.
 */
package com.dradabex.kurzparkzonenwien.addressprocessing;

public class StreetsQ {
    /**
     * Case is mixed, since "quartier21" starts lowercase; Java allows the trailing comma after the
     * last entry, and it adds no element.
     */
    public static final String[] STREETS_Q = {
            "Q19 Einkaufsquartier",
        "Quadenstraße",
        "Quaringasse",
        "Quarinhof",
        "quartier21",
        "Quartier Belvedere",
        "Quarzweg",
        "Quellengraben",
        "Quellenplatz",
        "Quellenstraße",
        "Quellenweg",
        "Quergasse",
        "Querweg",
        "Quittenweg",
    };
}
