package com.dradabex.kurzparkzonenwien.addressprocessing;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Fills the adapter with the street list for the first typed character once the text reaches three
 * characters. It empties the adapter when typing starts again from an empty field.
 */
public class StreetTextWatcher implements TextWatcher {

    private final StreetArrayAdapter adapter;
    /**
     * True once a population attempt ran for the current input, even if no list matched. This
     * keeps the same list from being added twice.
     */
    private boolean alreadyAdded = false;

    public StreetTextWatcher(StreetArrayAdapter adapter) {
        this.adapter = adapter;
    }

    private synchronized void populateAdapter(CharSequence str) {
        // Uppercasing lets lowercase input select a list. Only the first character decides, so at
        // most one letter list is added.
        String streetLetter = str.toString().toUpperCase(Locale.getDefault());
        if (streetLetter.startsWith("A") && !alreadyAdded) {
            adapter.addAll(StreetsA.STREETS_A);
        }
        if (streetLetter.startsWith("Ä") && !alreadyAdded) {
            adapter.addAll(StreetsA.STREETS_A);
        }
        if (streetLetter.startsWith("B") && !alreadyAdded) {
            adapter.addAll(StreetsB.STREETS_B);
        }
        if (streetLetter.startsWith("C") && !alreadyAdded) {
            adapter.addAll(StreetsC.STREETS_C);
        }
        if (streetLetter.startsWith("D") && !alreadyAdded) {
            adapter.addAll(StreetsD.STREETS_D);
        }
        if (streetLetter.startsWith("E") && !alreadyAdded) {
            adapter.addAll(StreetsE.STREETS_E);
        }
        if (streetLetter.startsWith("F") && !alreadyAdded) {
            adapter.addAll(StreetsF.STREETS_F);
        }
        if (streetLetter.startsWith("G") && !alreadyAdded) {
            adapter.addAll(StreetsG.STREETS_G);
        }
        if (streetLetter.startsWith("H") && !alreadyAdded) {
            adapter.addAll(StreetsH.STREETS_H);
        }
        if (streetLetter.startsWith("I") && !alreadyAdded) {
            adapter.addAll(StreetsI.STREETS_I);
        }
        if (streetLetter.startsWith("J") && !alreadyAdded) {
            adapter.addAll(StreetsJ.STREETS_J);
        }
        if (streetLetter.startsWith("K") && !alreadyAdded) {
            adapter.addAll(StreetsK.STREETS_K);
        }
        if (streetLetter.startsWith("L") && !alreadyAdded) {
            adapter.addAll(StreetsL.STREETS_L);
        }
        if (streetLetter.startsWith("M") && !alreadyAdded) {
            adapter.addAll(StreetsM.STREETS_M);
        }
        if (streetLetter.startsWith("N") && !alreadyAdded) {
            adapter.addAll(StreetsN.STREETS_N);
        }
        if (streetLetter.startsWith("O") && !alreadyAdded) {
            adapter.addAll(StreetsO.STREETS_O);
        }
        if (streetLetter.startsWith("Ö") && !alreadyAdded) {
            adapter.addAll(StreetsO.STREETS_O);
        }
        if (streetLetter.startsWith("P") && !alreadyAdded) {
            adapter.addAll(StreetsP.STREETS_P);
        }
        if (streetLetter.startsWith("Q") && !alreadyAdded) {
            adapter.addAll(StreetsQ.STREETS_Q);
        }
        if (streetLetter.startsWith("R") && !alreadyAdded) {
            adapter.addAll(StreetsR.STREETS_R);
        }
        if (streetLetter.startsWith("S") && !alreadyAdded) {
            adapter.addAll(StreetsS.STREETS_S);
        }
        if (streetLetter.startsWith("T") && !alreadyAdded) {
            adapter.addAll(StreetsT.STREETS_T);
        }
        if (streetLetter.startsWith("U") && !alreadyAdded) {
            adapter.addAll(StreetsU.STREETS_U);
        }
        if (streetLetter.startsWith("Ü") && !alreadyAdded) {
            adapter.addAll(StreetsU.STREETS_U);
        }
        if (streetLetter.startsWith("V") && !alreadyAdded) {
            adapter.addAll(StreetsV.STREETS_V);
        }
        if (streetLetter.startsWith("W") && !alreadyAdded) {
            adapter.addAll(StreetsW.STREETS_W);
        }
        if (streetLetter.startsWith("Y") && !alreadyAdded) {
            adapter.addAll(StreetsY.STREETS_Y);
        }
        if (streetLetter.startsWith("Z") && !alreadyAdded) {
            adapter.addAll(StreetsZ.STREETS_Z);
        }
        // Checks the raw text. At three characters only the leading 1-9 matters, e.g. "12 "
        // matches.
        if (Pattern.matches("[1-9].+", str.toString()) && !alreadyAdded) {
            adapter.addAll(StreetsNumbers.STREETS_NUMBERS);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // s is the text before the change, so this runs when the first character is typed into an
        // empty field. The old suggestions are dropped and a new population is allowed.
        if (s.length() < 1) {
            adapter.clear();
            alreadyAdded = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires whenever the length becomes three, including when deleting down from four, and
        // alreadyAdded then blocks a duplicate add. Pasted text that skips length three populates
        // nothing.
        if (s.length() == 3) {
            populateAdapter(s);
            alreadyAdded = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
