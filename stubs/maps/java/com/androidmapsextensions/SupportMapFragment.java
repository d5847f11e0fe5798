// Stand-in for android-maps-extensions' SupportMapFragment: it keeps state in memory and renders
// or fetches nothing. Its view is an empty FrameLayout, and it inflates no layout, since the
// app's subclass inflates one that nests this fragment again.
package com.androidmapsextensions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Creates this fragment's map once, and hands it over on the main looper. */
    public void getExtendedMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(requireContext());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
