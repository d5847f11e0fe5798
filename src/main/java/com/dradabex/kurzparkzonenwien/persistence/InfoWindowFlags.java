/*
 * Two constants carrying the characters Y and N, exposed through getFlag() so callers can store
 * either as one character.
 */
package com.dradabex.kurzparkzonenwien.persistence;

public enum InfoWindowFlags {
    HIDE_GPS_FRAGMENT_YES('Y'),
    HIDE_GPS_FRAGMENT_NO('N');

    private final char flag;

    InfoWindowFlags(char flag) {
        this.flag = flag;
    }
    public char getFlag(){
        return flag;
    }
}
