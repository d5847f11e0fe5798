/*
 * Shows the user manual layout with a quit button that resets the MainActivity title and removes
 * the overlaid fragments. onCreateView stores the inflated view before initExitButton looks up the
 * button inside it.
 */
package com.dradabex.kurzparkzonenwien;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.dradabex.kurzparkzonenwien.logging.Logger;

public class UserManualFragment extends Fragment {
    private View inflatedView;
    private Logger logger = new Logger(UserManualFragment.class.getSimpleName());

    private void initExitButton() {
        // Uses the legal notice quit button id, so act_fragment_user_manual must contain a view
        // with that id.
        ImageButton exitFragmentImageButton =
                inflatedView.findViewById(R.id.act_fragment_legal_notice_quit_button);
        exitFragmentImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires MainActivity as host, or the click throws ClassCastException.
                MainActivity mainActivity = (MainActivity) UserManualFragment.this.getActivity();
                mainActivity.resetTitle();
                mainActivity.removeOverlayedFragments();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflatedView = inflater.inflate(R.layout.act_fragment_user_manual, container, false);
        initExitButton();
        return inflatedView;
    }
}
