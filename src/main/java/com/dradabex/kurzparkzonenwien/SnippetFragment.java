/*
 * Snippet panel for a selected parking location that offers a route to it and an optional
 * park-and-ride link. The host fills in the destination and the link through the setters, and the
 * button handlers read them only when clicked. show, hide and bringToFrontAndRequestLayout act on
 * snippetContainer, which is found in onViewCreated, so before then they do nothing. The cancel,
 * route and share containers all go to onClick, which asks MainActivity to hide the snippet.
 */
package com.dradabex.kurzparkzonenwien;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.dradabex.kurzparkzonenwien.logging.LogController;
import com.dradabex.kurzparkzonenwien.logging.Logger;
import com.dradabex.kurzparkzonenwien.mapprocessing.OnAdFinishedLoadingListener;

public class SnippetFragment extends Fragment implements OnClickListener {

    public static final String DRADABEX_MYCUISINE = "https://play.google.com/store/apps/details?id=com.dradabex.mycuisine";
    private OnAdFinishedLoadingListener onAdFinishedLoadingListener;
    /**
     * Null until setRouteDestination is called; the route button then shows a toast instead of
     * starting a route.
     */
    LatLng routeDestination;

    /**
     * While null, the park-and-ride button does nothing.
     */
    private String parkAndRideLink;
    private RelativeLayout snippetContainer;

    private Logger logger = new Logger(SnippetFragment.class.getSimpleName());

    private void initParkAndRideButton() {
        // getView() is only non-null after onCreateView has returned, which is why this runs from
        // onViewCreated.
        Button parkAndRideButton = getView().findViewById(R.id.parking_location_park_and_ride_button);
        parkAndRideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read at click time, so a link set after the view was created still
                // takes effect.
                if (getParkAndRideLink() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getParkAndRideLink()));
                    startActivity(intent);
                }

            }
        });
    }

    private void initRouteButton() {
        ImageButton routeButton = getView().findViewById(R.id.parking_location_snippet_route_button);
        routeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // if gps_provider is disabled, show info
                LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // Both GPS and a destination are required; if only the destination is missing, the
                // same enable-location toast is shown.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && routeDestination != null) {
                    double lat = routeDestination.latitude;
                    double lng = routeDestination.longitude;
                    // Doubles are concatenated with Double.toString, which always uses a dot, so
                    // lat 48.2 and lng 16.37 give daddr=48.2,16.37 in any locale.
                    Intent routeIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + lat
                                    + "," + lng));
                    startActivity(routeIntent);
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.enable_location_provider),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void bringToFrontAndRequestLayout() {
        if (snippetContainer != null) {
            snippetContainer.bringToFront();
            // requestLayout asks for a new layout pass so the raised z-order is applied on screen.
            snippetContainer.requestLayout();
        }
    }

    public String getParkAndRideLink() {
        return parkAndRideLink;
    }

    public void hide() {
        if (snippetContainer != null) {
            // GONE also removes the container from layout, unlike INVISIBLE, which keeps its
            // space.
            snippetContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Shared by the cancel, route and share containers; the cast requires a MainActivity host.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.hideSnippetView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.snippet_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.log("onViewCreated() " + this, LogController.isLoggingEnabled(), Log.INFO);

        View snippetCancel = getView().findViewById(R.id.snippet_cancel_container);
        snippetCancel.setOnClickListener(this);

        View snippetRoute = getView().findViewById(R.id.parking_location_snippet_route_container);
        snippetRoute.setOnClickListener(this);

        View snippetShare = getView().findViewById(R.id.snippet_share_container);
        snippetShare.setOnClickListener(this);

        // Stored so show, hide and bringToFrontAndRequestLayout can act on it; they are no-ops
        // until this line has run.
        snippetContainer = getView().findViewById(R.id.snippet_container);

        // The route and park-and-ride buttons get their own listeners, separate from the container
        // listeners set above.
        initRouteButton();
        initParkAndRideButton();
    }

    public void setParkAndRideLink(String parkAndRideLink) {
        this.parkAndRideLink = parkAndRideLink;
    }

    public void setRouteDestination(LatLng latLng) {
        routeDestination = latLng;
    }

    public void show() {
        if (snippetContainer != null) {
            snippetContainer.setVisibility(View.VISIBLE);
        }
    }
}
