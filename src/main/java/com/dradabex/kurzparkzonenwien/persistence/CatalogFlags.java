/*
 * Assigns each of the six catalog kinds a distinct single-character code, which getFlag() returns
 * for storing or matching.
 */
package com.dradabex.kurzparkzonenwien.persistence;

public enum CatalogFlags {
    PARKSCHEINSTELLEN('Z'),
    PARK_AND_RIDE('S'),
    KURZPARKZONEN('K'),
    KURZPARKSTREIFEN('F'),
    ANRAINERPARKPLAETZE('A'),
    GELTUNGSBEREICHE('G');

    private final char flag;

    CatalogFlags(char flag) {
        this.flag = flag;
    }
    public char getFlag(){
        return flag;
    }
}
