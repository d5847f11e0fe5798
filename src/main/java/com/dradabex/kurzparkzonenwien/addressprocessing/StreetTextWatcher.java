/*
 * Loads street-name suggestions into the shared adapter once per typing session. When a change
 * leaves exactly three characters, populateAdapter adds the whole array chosen by the first
 * character. The adapter is emptied, and loading is allowed again, only when an edit starts from
 * an empty field. beforeTextChanged and onTextChanged coordinate this through the alreadyAdded
 * flag; afterTextChanged does nothing.
 */
package com.dradabex.kurzparkzonenwien.addressprocessing;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;
import java.util.regex.Pattern;

public class StreetTextWatcher implements TextWatcher {

    private final StreetArrayAdapter adapter;
    /**
     * Becomes true once a load has been attempted in the current session; it stops a reload when
     * the text returns to three characters, e.g. when deleting from "Mari" back to "Mar".
     */
    private boolean alreadyAdded = false;

    public StreetTextWatcher(StreetArrayAdapter adapter) {
        this.adapter = adapter;
    }

    private synchronized void populateAdapter(CharSequence str) {
        // Uppercasing with the default locale lets lowercase input match the uppercase checks, so
        // "mar" matches "M" and "ä" becomes "Ä".
        String upperCaseText = str.toString().toUpperCase(Locale.getDefault());
        // Every test looks at the first character, and alreadyAdded does not change inside this
        // method, so at most one branch adds an array per call.
        if (upperCaseText.startsWith("A") && !alreadyAdded) {
            adapter.addAll(StreetsA.STREETS_A);
        }
        if (upperCaseText.startsWith("Ä") && !alreadyAdded) {
            adapter.addAll(StreetsA.STREETS_A);
        }
        if (upperCaseText.startsWith("B") && !alreadyAdded) {
            adapter.addAll(StreetsB.STREETS_B);
        }
        if (upperCaseText.startsWith("C") && !alreadyAdded) {
            adapter.addAll(StreetsC.STREETS_C);
        }
        if (upperCaseText.startsWith("D") && !alreadyAdded) {
            adapter.addAll(StreetsD.STREETS_D);
        }
        if (upperCaseText.startsWith("E") && !alreadyAdded) {
            adapter.addAll(StreetsE.STREETS_E);
        }
        if (upperCaseText.startsWith("F") && !alreadyAdded) {
            adapter.addAll(StreetsF.STREETS_F);
        }
        if (upperCaseText.startsWith("G") && !alreadyAdded) {
            adapter.addAll(StreetsG.STREETS_G);
        }
        if (upperCaseText.startsWith("H") && !alreadyAdded) {
            adapter.addAll(StreetsH.STREETS_H);
        }
        if (upperCaseText.startsWith("I") && !alreadyAdded) {
            adapter.addAll(StreetsI.STREETS_I);
        }
        if (upperCaseText.startsWith("J") && !alreadyAdded) {
            adapter.addAll(StreetsJ.STREETS_J);
        }
        if (upperCaseText.startsWith("K") && !alreadyAdded) {
            adapter.addAll(StreetsK.STREETS_K);
        }
        if (upperCaseText.startsWith("L") && !alreadyAdded) {
            adapter.addAll(StreetsL.STREETS_L);
        }
        if (upperCaseText.startsWith("M") && !alreadyAdded) {
            adapter.addAll(StreetsM.STREETS_M);
        }
        if (upperCaseText.startsWith("N") && !alreadyAdded) {
            adapter.addAll(StreetsN.STREETS_N);
        }
        if (upperCaseText.startsWith("O") && !alreadyAdded) {
            adapter.addAll(StreetsO.STREETS_O);
        }
        if (upperCaseText.startsWith("Ö") && !alreadyAdded) {
            adapter.addAll(StreetsO.STREETS_O);
        }
        if (upperCaseText.startsWith("P") && !alreadyAdded) {
            adapter.addAll(StreetsP.STREETS_P);
        }
        if (upperCaseText.startsWith("Q") && !alreadyAdded) {
            adapter.addAll(StreetsQ.STREETS_Q);
        }
        if (upperCaseText.startsWith("R") && !alreadyAdded) {
            adapter.addAll(StreetsR.STREETS_R);
        }
        if (upperCaseText.startsWith("S") && !alreadyAdded) {
            adapter.addAll(StreetsS.STREETS_S);
        }
        if (upperCaseText.startsWith("T") && !alreadyAdded) {
            adapter.addAll(StreetsT.STREETS_T);
        }
        if (upperCaseText.startsWith("U") && !alreadyAdded) {
            adapter.addAll(StreetsU.STREETS_U);
        }
        if (upperCaseText.startsWith("Ü") && !alreadyAdded) {
            adapter.addAll(StreetsU.STREETS_U);
        }
        if (upperCaseText.startsWith("V") && !alreadyAdded) {
            adapter.addAll(StreetsV.STREETS_V);
        }
        if (upperCaseText.startsWith("W") && !alreadyAdded) {
            adapter.addAll(StreetsW.STREETS_W);
        }
        if (upperCaseText.startsWith("Y") && !alreadyAdded) {
            adapter.addAll(StreetsY.STREETS_Y);
        }
        if (upperCaseText.startsWith("Z") && !alreadyAdded) {
            adapter.addAll(StreetsZ.STREETS_Z);
        }
        // This test runs on the original text and needs a first digit from 1 to 9 plus at least
        // one more character, which any three-character input has; input starting with "0" does
        // not match.
        if (Pattern.matches("[1-9].+", str.toString()) && !alreadyAdded) {
            adapter.addAll(StreetsNumbers.STREETS_NUMBERS);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // s is the text before the edit, so an edit that starts from an empty field clears the
        // suggestions and allows loading for the next entry.
        if (s.length() < 1) {
            adapter.clear();
            alreadyAdded = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change that leaves exactly three characters, including deletions;
        // alreadyAdded prevents later runs from adding duplicates.
        if (s.length() == 3) {
            populateAdapter(s);
            // Set after the call whether or not a branch matched, so input starting with a symbol
            // such as "#" leaves the list empty until the field is cleared.
            alreadyAdded = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
