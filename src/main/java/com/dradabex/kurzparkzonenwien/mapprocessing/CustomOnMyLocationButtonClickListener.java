package com.dradabex.kurzparkzonenwien.mapprocessing;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.androidmapsextensions.GoogleMap;
import com.dradabex.kurzparkzonenwien.MainActivity;
import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps the newest fix of the GPS and network providers. The location button moves the map there
 * and runs the zone check; without a fix the click is left to the map.
 */
public class CustomOnMyLocationButtonClickListener implements GoogleMap.OnMyLocationButtonClickListener, LocationListener {
    private MainActivity mainActivity;
    private LocationManager locationManager;
    private boolean permissionGranted;
    private Location lastLocation;

    public CustomOnMyLocationButtonClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setPermissionGranted(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    /**
     * Starts location updates on the main looper; does nothing without the permission.
     */
    public void executeConnect() {
        if (!permissionGranted || locationManager == null) return;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        if (lastLocation == null || mainActivity == null) return false;
        mainActivity.animateToLocation(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Stops the updates and drops the references to the activity and the location service.
     */
    public void clear() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        locationManager = null;
        mainActivity = null;
    }
}
