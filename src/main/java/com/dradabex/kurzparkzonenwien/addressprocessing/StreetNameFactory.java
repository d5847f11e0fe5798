/*
 * Picks one of the prebuilt street-name arrays from the exact text it is given. A single uppercase
 * letter selects that letter's array. The umlauts Ä, Ö and Ü reuse the arrays for A, O and U. Any
 * text that starts with a digit from 1 to 9 selects the numbered-street array. All other input
 * falls through to a new empty array. A matched branch returns the shared static array itself, not
 * a copy, so callers must not modify it.
 */
package com.dradabex.kurzparkzonenwien.addressprocessing;

import java.util.regex.Pattern;

public class StreetNameFactory {
    /**
     * This static factory returns an array of all street names which begin with
     * the provided letter. The provided letter might therefore also be a string.
     * If an empty string is provided, the method returns an empty array.
     */

    public static String[] getStreetsWithLetter(String letter) {
        // The comparisons are exact and case-sensitive, so "a" or "AB" match no letter branch and
        // fall through to the digit test.
        if ("A".equals(letter)) {
            return StreetsA.STREETS_A;
        } else if ("Ä".equals(letter)) {
            return StreetsA.STREETS_A;
        } else if ("B".equals(letter)) {
            return StreetsB.STREETS_B;
        } else if ("C".equals(letter)) {
            return StreetsC.STREETS_C;
        } else if ("D".equals(letter)) {
            return StreetsD.STREETS_D;
        } else if ("E".equals(letter)) {
            return StreetsE.STREETS_E;
        } else if ("F".equals(letter)) {
            return StreetsF.STREETS_F;
        } else if ("G".equals(letter)) {
            return StreetsG.STREETS_G;
        } else if ("H".equals(letter)) {
            return StreetsH.STREETS_H;
        } else if ("I".equals(letter)) {
            return StreetsI.STREETS_I;
        } else if ("J".equals(letter)) {
            return StreetsJ.STREETS_J;
        } else if ("K".equals(letter)) {
            return StreetsK.STREETS_K;
        } else if ("L".equals(letter)) {
            return StreetsL.STREETS_L;
        } else if ("M".equals(letter)) {
            return StreetsM.STREETS_M;
        } else if ("N".equals(letter)) {
            return StreetsN.STREETS_N;
        } else if ("O".equals(letter)) {
            return StreetsO.STREETS_O;
        } else if ("Ö".equals(letter)) {
            return StreetsO.STREETS_O;
        } else if ("P".equals(letter)) {
            return StreetsP.STREETS_P;
        } else if ("Q".equals(letter)) {
            return StreetsQ.STREETS_Q;
        } else if ("R".equals(letter)) {
            return StreetsR.STREETS_R;
        } else if ("S".equals(letter)) {
            return StreetsS.STREETS_S;
        } else if ("T".equals(letter)) {
            return StreetsT.STREETS_T;
        } else if ("U".equals(letter)) {
            return StreetsU.STREETS_U;
        } else if ("Ü".equals(letter)) {
            return StreetsU.STREETS_U;
        } else if ("V".equals(letter)) {
            return StreetsV.STREETS_V;
        } else if ("W".equals(letter)) {
            return StreetsW.STREETS_W;
        } else if ("Y".equals(letter)) {
            return StreetsY.STREETS_Y;
        } else if ("Z".equals(letter)) {
            return StreetsZ.STREETS_Z;
        } else if (Pattern.matches("[1-9].*", letter)) {
            return StreetsNumbers.STREETS_NUMBERS;
        } else {
            // No matching input string: return an empty array
            return new String[] {};
        }
    }
}
