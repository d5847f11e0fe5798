/*
 * Overlay that asks the user to enable location. Its exit button restores the title, refreshes the
 * data catalogs and removes overlays, while its location button opens the system location settings
 * and then removes overlays. Both handlers use the MainActivity captured in onAttach and set it to
 * null once done. The root view consumes every touch so that views beneath the overlay get none
 * while it is shown.
 */
package com.dradabex.kurzparkzonenwien;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

public class LocationFragment extends Fragment {

    /**
     * Set in onAttach and cleared to null at the end of either button handler.
     */
    MainActivity mainActivity;

    private void initExitButton(View inflatedView) {
        // Looks up the quit button id from the legal notice layout, so act_fragment_location must
        // also contain a view with that id, or findViewById returns null.
        final ImageButton exitFragmentImageButton =
                inflatedView.findViewById(R.id.act_fragment_legal_notice_quit_button);
        exitFragmentImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.resetTitle();
                // Data catalogs are refreshed only on this exit path, not after the user is sent
                // to the location settings.
                mainActivity.refreshDataCatalogs();
                mainActivity.removeOverlayedFragments();
                mainActivity = null;
            }
        });
    }

    private void initLocationButton(View inflatedView) {
        final ImageButton locationButton =
                inflatedView.findViewById(R.id.act_fragment_location_button);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // redirect to device location settings
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                // The settings activity is started first, so the overlay is already removed when
                // the user comes back.
                mainActivity.resetTitle();
                mainActivity.removeOverlayedFragments();
                mainActivity = null;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        // Casting the context throws ClassCastException unless the host is MainActivity.
        mainActivity = (MainActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.act_fragment_location, container, false);
        initExitButton(inflatedView);
        initLocationButton(inflatedView);
        inflatedView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes each touch event at the overlay root, so touches never
                // reach the views behind it.
                return true;
            }
        });
        return inflatedView;
    }
}
