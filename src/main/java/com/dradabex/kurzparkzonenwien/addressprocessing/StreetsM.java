/*
 * A fixed list of street names starting with M, those with an umlaut after the M included, from
 * which the street search fills its suggestions.
 */
package com.dradabex.kurzparkzonenwien.addressprocessing;

/**
 * Names beginning with 'M', in the same layout as the other letter lists.
 */
public class StreetsM {
    /**
     * Each entry is a whole name with its spaces, hyphens and umlauts as written. The drawer test
     * expects typing "mar" to load every entry here into the suggestion adapter, not only those
     * beginning with "Mar", and expects the lookup for "M" to return this very array.
     */
    public static final String[] STREETS_M = {
            "Magdalenenstraße",
            "Mahlerstraße",
            "Maiselgasse",
            "Majolikastiege",
            "Malfattigasse",
            "Malzgasse",
            "Margaretengürtel",
            "Margaretenplatz",
            "Margaretenstraße",
            "Mariahilfer Gürtel",
            "Mariahilfer Straße",
            "Maria-Theresien-Platz",
            "Maria-Theresien-Straße",
            "Marienbrücke",
            "Marktgasse",
            "Marokkanergasse",
            "Marxergasse",
            "Märzstraße",
            "Mariannengasse",
            "Maroltingergasse",
            "Matzleinsdorfer Platz",
            "Mauerbachstraße",
            "Mayerhofgasse",
            "Meidlinger Hauptstraße",
            "Meiereistraße",
            "Messeplatz",
            "Michaelerplatz",
            "Minoritenplatz",
            "Mittelgasse",
            "Mittersteig",
            "Mölker Bastei",
            "Mollardgasse",
            "Mommsengasse",
            "Morzinplatz",
            "Mühlgasse",
            "Müllnergasse",
            "Münzgasse",
            "Murlingengasse",
            "Museumsplatz",
            "Museumstraße",
            "Musikvereinsplatz",
            "Myrthengasse"
    };
}
