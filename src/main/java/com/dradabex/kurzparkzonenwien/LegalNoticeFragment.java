/*
 * Shows a legal notice screen with the installed app's version name and a quit button.
 * onCreateView inflates the layout into inflatedView, then initVersion and initExitButton look up
 * their views inside it, so both must run after inflation. Quitting asks the hosting MainActivity
 * to restore its title and remove the overlaid fragments.
 */
package com.dradabex.kurzparkzonenwien;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dradabex.kurzparkzonenwien.logging.Logger;

public class LegalNoticeFragment extends Fragment {

    private Logger logger = new Logger(LegalNoticeFragment.class.getSimpleName());
    private View inflatedView;

    private void initExitButton() {
        final ImageButton exitFragmentImageButton =
                inflatedView.findViewById(R.id.act_fragment_legal_notice_quit_button);
        exitFragmentImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the host activity to be MainActivity; any other host throws
                // ClassCastException on click.
                MainActivity mainActivity = (MainActivity) LegalNoticeFragment.this.getActivity();
                mainActivity.resetTitle();
                mainActivity.removeOverlayedFragments();
            }
        });
    }

    private void initVersion() {
        TextView version = inflatedView.findViewById(R.id.act_fragment_legal_notice_version_textview);
        try {
            // Flag 0 asks for no extra package details; only versionName is needed, and it
            // replaces the format specifier in the legal_notice_version string.
            String appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            version.setText(String.format(getString(R.string.legal_notice_version), appVersion));
        } catch (PackageManager.NameNotFoundException e) {
            logger.log("Version name not found!", true, Log.ERROR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflatedView = inflater.inflate(R.layout.act_fragment_legal_notice, container, false);
        initVersion();
        initExitButton();
        return inflatedView;
    }
}
