package com.dradabex.kurzparkzonenwien;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;

/**
 * Fragment to select data catalogs.
 */

public class CatalogFragment extends Fragment
{
    MainActivity mainActivity;

    /**
     * Sets the according checked states of CheckBoxes / RadioButtons derived from the activity's
     * datacatalog status string to reflect the current datacatalog selection.
     *
     * @param fragmentLayoutView the fragment's layoutview
     */
    private void initCheckedStates(View fragmentLayoutView)
    {
        final CheckBox parkscheinCheckBox = fragmentLayoutView.findViewById(R.id.catalog_parkscheinstellen);
        final CheckBox parkandrideCheckBox = fragmentLayoutView.findViewById(R.id.catalog_park_and_ride);
        final RadioButton kurzparkzonenRadioButton = fragmentLayoutView.findViewById(R.id.kpz_radioButton);
        final RadioButton geltungsbereicheRadioButton = fragmentLayoutView.findViewById(R.id.ppz_radioButton);

        // Each catalog counts as active when its flag appears anywhere in this string; the checks
        // are independent, so several boxes can be set.
        final String catalogFlags = mainActivity.getCatalogFlags();

        if (catalogFlags.contains(String.valueOf(CatalogFlags.PARKSCHEINSTELLEN.getFlag())))
        {
            // Boxes are only ever set here, never cleared, so absent flags leave the layout's
            // default state.
            parkscheinCheckBox.setChecked(true);
        }

        if (catalogFlags.contains(String.valueOf(CatalogFlags.PARK_AND_RIDE.getFlag())))
        {
            parkandrideCheckBox.setChecked(true);
        }

        if (catalogFlags.contains(String.valueOf(CatalogFlags.KURZPARKZONEN.getFlag())))
        {
            kurzparkzonenRadioButton.setChecked(true);
        }

        if (catalogFlags.contains(String.valueOf(CatalogFlags.GELTUNGSBEREICHE.getFlag())))
        {
            geltungsbereicheRadioButton.setChecked(true);
        }
    }

    /**
     * Sets up the handler for closing the fragment.
     * @param fragmentLayoutView the fragment's layoutview
     */
    private void initExitButton(View fragmentLayoutView)
    {
        final ImageButton exitButton = fragmentLayoutView.findViewById(R.id.button_exit);
        exitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same close sequence as the address search: reset title, reload catalogs, then
                // remove the overlay. A second tap finds the reference dropped and does nothing.
                if (mainActivity != null)
                {
                    mainActivity.resetTitle();
                    mainActivity.refreshDataCatalogs();
                    mainActivity.removeOverlayedFragments();
                    // The activity reference is dropped once the overlay is gone.
                    mainActivity = null;
                }
            }
        });
    }

    @Override
    public void onAttach(Context context)
    {
        // The host activity must be a MainActivity.
        this.mainActivity = (MainActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View fragmentLayoutView = inflater.inflate(R.layout.fragment_data_catalogs, container, false);

        initExitButton(fragmentLayoutView);

        initCheckedStates(fragmentLayoutView);

        fragmentLayoutView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Consumes every touch so the views under the overlay stay untouched.
                return true;
            }
        });

        return fragmentLayoutView;
    }
}
