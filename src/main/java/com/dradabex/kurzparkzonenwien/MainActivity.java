/*
 * Runs the parking-zone map screen: a navigation drawer, a map fragment, a snippet fragment that
 * shows details, and the loading of data catalogs whose selection is persisted as a string of flag
 * characters. onCreate builds views, the drawer, the Play services check, the default flags and
 * the handlers. onStart adds the map and snippet fragments, and onFragmentComplete and onMapReady
 * set up location, the tile overlay and an md5 check. On success, refreshCluster schedules
 * catalogs in DataHolder and DataCollectorTask runs them one flag at a time, each result arriving
 * on googleMapHandler and starting the next. onStop tears everything down and persists the camera,
 * so each start rebuilds from nothing.
 */
package com.dradabex.kurzparkzonenwien;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.DefaultClusterOptionsProvider;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.OnMapReadyCallback;
import com.androidmapsextensions.Polygon;
import com.androidmapsextensions.Polyline;
import com.androidmapsextensions.SupportMapFragment;
import com.androidmapsextensions.TileOverlay;
import com.androidmapsextensions.TileOverlayOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dradabex.kurzparkzonenwien.dataprocessing.CheckUpdateResult;
import com.dradabex.kurzparkzonenwien.dataprocessing.DataCollectorResult;
import com.dradabex.kurzparkzonenwien.dataprocessing.DataCollectorTask;
import com.dradabex.kurzparkzonenwien.dataprocessing.DownloadMd5SumTask;
import com.dradabex.kurzparkzonenwien.dataprocessing.UrlDefinitions;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.AppMode;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.DataHolder;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.PropertyHolderFactory;
import com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolygonOptions;
import com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolylineOptions;
import com.dradabex.kurzparkzonenwien.datatypes.InvocationType;
import com.dradabex.kurzparkzonenwien.listeners.OnFragmentLoadedCompleteListener;
import com.dradabex.kurzparkzonenwien.logging.Logger;
import com.dradabex.kurzparkzonenwien.mapprocessing.CustomCameraChangeListener;
import com.dradabex.kurzparkzonenwien.mapprocessing.CustomMarkerClickListener;
import com.dradabex.kurzparkzonenwien.mapprocessing.CustomOnMapClickListener;
import com.dradabex.kurzparkzonenwien.mapprocessing.CustomOnMyLocationButtonClickListener;
import com.dradabex.kurzparkzonenwien.mapprocessing.DisplayType;
import com.dradabex.kurzparkzonenwien.mapprocessing.KpzPpzTileProvider;
import com.dradabex.kurzparkzonenwien.mapprocessing.OnAdFinishedLoadingListener;
import com.dradabex.kurzparkzonenwien.mapprocessing.OnSnippetVisibilityListener;
import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.kurzparkzonenwien.persistence.InfoWindowFlags;
import com.dradabex.kurzparkzonenwien.persistence.PersistenceManager;
import com.dradabex.kurzparkzonenwien.util.FromHtmlHelper;
import com.dradabex.kurzparkzonenwien.util.ToastUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static com.dradabex.kurzparkzonenwien.logging.LogController.isLoggingEnabled;

/**
 * Besides being the activity, it is the callback target for the map fragment being ready, snippet
 * show or hide requests from the map listeners, finished ad loads in the snippet, and the answer
 * to the location permission request.
 */
public class MainActivity extends AppCompatActivity
		implements OnFragmentLoadedCompleteListener, OnSnippetVisibilityListener, OnAdFinishedLoadingListener, ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
	 * any other code there is ignored.
	 */
	private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
	/**
	 * Title given to the single address marker created by createAddressMarker; public so other
	 * classes can recognise that marker.
	 */
	public static final String ADDRESS_MARKER = "addressMarker";
	/**
	 * Title restored by resetTitle; it starts as the activity title and is replaced whenever
	 * setTitle is called.
	 */
	private CharSequence appTitle;
	private DrawerLayout drawerLayout;
	private LinearLayout listContainerLayout;
	private ListView appRelatedList, informationList;
	private ActionBarDrawerToggle actionBarDrawerToggle;
	private MapFragment mapFragment;
	private SnippetFragment snippetFragment;
	private String[] appRelatedItems, informationItems;
	/**
	 * Maps a catalog flag to the property holder that DataCollectorTask needs to load that
	 * catalog.
	 */
	private PropertyHolderFactory propertyHolderFactory = new PropertyHolderFactory();
	/**
	 * Last raw camera string read in resumeCameraPosition, in the form latitude;longitude;zoom, or
	 * empty when nothing is stored.
	 */
	private String cameraData = "";
	private Marker addressMarker;
	private BitmapDescriptor addressBitmapDescriptor;
	/**
	 * Exposes the single progress dialog created in onCreate, so code outside this activity can
	 * reach the same instance.
	 */
	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
	private ProgressDialog progressDialog;
	private KpzPpzTileProvider kpzPpzTileProvider;
	private TileOverlayOptions tileOverlayOptions;
	private TileOverlay tileOverlay;
	private boolean playServicesAvailable;
	private CustomOnMapClickListener customOnMapClickListener;
	private CustomOnMyLocationButtonClickListener customOnMyLocationButtonClickListener;
	/**
	 * True once fine location is known to be granted, either through the check, the request
	 * result, or on devices below Android 6.0 where no runtime check exists.
	 */
	private boolean permissionGranted;
	/**
	 * Limits the permission prompt to one request per start cycle; onStop sets it back to false.
	 */
	private boolean permissionAlreadyAskedForThisSession = false;
	/**
	 * Result of the last provider check: true when GPS or network location is enabled.
	 */
	private boolean gpsOrNetworkEnabled;
	/**
	 * Snippet type most recently shown; null after hideSnippetView. refreshDataCatalogs reads it
	 * to keep a polygon snippet open.
	 */
	private DisplayType lastDisplayType;
	/**
	 * Starts true, so refreshDataCatalogs leaves the snippet open until
	 * setPreventSnippetFromClosing(false) is called.
	 */
	private boolean preventSnippetFromClosing = true;
	/**
	 * Keeps the location hint fragment to one showing per activity instance; nothing shown resets
	 * it.
	 */
	private boolean locationFragmentAlreadyShownAtThisSession = false;
	/**
	 * All three handlers run on the main looper, so their results from background tasks can touch
	 * the map and views directly.
	 */
	private Handler googleMapHandler, dataCollectorResultHandler, downloadMd5AndGraphicResultHandler;
	/**
	 * Progress dialog keys that are not catalog flags; showOrHideProgressDialog always shows the
	 * dialog for these two, whatever is scheduled.
	 */
	private final int FLAG_CHECKUPDATE = 9999;
	private final int FLAG_DOWNLOAD_LICENSE = 8888;
	/**
	 * Set while a catalog is loading; cleared by googleMapHandler and cancelled in onStop.
	 */
	DataCollectorTask dataCollectorTask;
	DownloadMd5SumTask downloadMd5SumTask;

	ToastUtil toastUtil;
	Logger logger;

	GoogleMap googleMap;

	private PersistenceManager persistenceManager;

	/**
	 * Every point marker added by populateItems is tracked here so clearMarkers can remove exactly
	 * those and leave the address marker alone.
	 */
	private List<Marker> shownMarkers = new ArrayList<Marker>();

	/**
	 * Checks the location providers, then either enables the my-location layer directly on Android
	 * below 6.0 or goes through checkPermission. A new button listener is created on every call;
	 * refreshCluster later hands that field to the map, so this method must run before it, as
	 * onMapReady does.
	 */
	final void activateLocationWhenGpsIsEnabled() {
		logger.log("activateLocationWhenGpsIsEnabled()", isLoggingEnabled(), Log.INFO);

		customOnMyLocationButtonClickListener = new CustomOnMyLocationButtonClickListener(this);
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// With no location service, neither the flag nor the permission is touched and the map
		// keeps its current location state.
		if (locationManager != null) {
			logger.log("locationManager != null", isLoggingEnabled(), Log.INFO);
			boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// Only when both GPS and network providers are off is location considered unavailable;
			// either one alone is enough.
			if (!gpsEnabled && !networkEnabled) {
				gpsOrNetworkEnabled = false;
				logger.log("gpsOrNetworkEnabled == false", isLoggingEnabled(), Log.INFO);
			} else {
				gpsOrNetworkEnabled = true;
				logger.log("gpsOrNetworkEnabled == true", isLoggingEnabled(), Log.INFO);
			}

			// runtime permissions only exist from Android 6.0 on
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				permissionGranted = true;
				if (gpsOrNetworkEnabled) {
					activateMyLocation();
				} else {
					// Providers are off: switch the blue dot off and maybe show the hint fragment
					// that explains how to enable location.
					toggleGoogleMapsLocationEnabled(false);
					handleLocationFragment();
				}
			} else {
				checkPermission();
			}
		} else {
			logger.log("locationManager == null", isLoggingEnabled(), Log.INFO);
		}
	}

	/**
	 * Enables the my-location layer and starts the button listener's connection, but only once: if
	 * the map is missing or the layer is already on, nothing happens, which avoids repeated
	 * connects.
	 */
	private void activateMyLocation() {
		logger.log("activateMyLocation()", isLoggingEnabled(), Log.INFO);
		if (googleMap != null && !googleMap.isMyLocationEnabled()) {
			toggleGoogleMapsLocationEnabled(true);
			customOnMyLocationButtonClickListener.setPermissionGranted(true);
			customOnMyLocationButtonClickListener.executeConnect();
		}
	}

	/**
	 * Shows the park-and-ride link row only when the marker's data object has a non-empty string
	 * form, and passes that string to the snippet; otherwise the row is hidden and the link
	 * cleared to null so a stale link from an earlier marker cannot be opened.
	 */
	private void activateParkAndRideLink(Object parkAndRideLinkObject, RelativeLayout parkAndRideLinkLayout) {
		if (parkAndRideLinkObject != null && !parkAndRideLinkObject.toString().isEmpty()) {
			parkAndRideLinkLayout.setVisibility(View.VISIBLE);
			snippetFragment.setParkAndRideLink(parkAndRideLinkObject.toString());
		} else {
			parkAndRideLinkLayout.setVisibility(View.GONE);
			snippetFragment.setParkAndRideLink(null);
		}
	}

	/**
	 * Appends a flag character to the persisted flag string of the given file unless it is already
	 * present, so each flag appears at most once. The string is written back even when unchanged.
	 * A read or write failure opens an alert that finishes the activity when closed.
	 */
	private void addFlag(char flag, FileType fileType) {
		logger.log("addCatalogFlag()", isLoggingEnabled(), Log.INFO);
		try {
			String flags = persistenceManager.getFileData(fileType);
			if (!flags.contains(String.valueOf(flag))) {
				flags += flag;
			}
			persistenceManager.persist(flags, fileType);
		} catch (IOException e) {
			showAlertDialog(e.getClass().getSimpleName(), getString(R.string.could_not_access_catalogs));
		}
	}

	/**
	 * Moves the camera so that the given point lands just above the snippet panel instead of at
	 * screen centre. The row 300 dp (316 dp when the route button is shown) below the top edge is
	 * converted to a latitude, and the camera target is shifted by that row's distance from the
	 * centre latitude; longitude is kept.
	 */
	private void animateToPosition(LatLng locationToAnimate, boolean adjustCoordinatesWithRouteButton) {
		Projection projection = googleMap.getProjection();
		LatLngBounds bounds = projection.getVisibleRegion().latLngBounds;
		int north = (int) bounds.getCenter().latitude;
		// skip while the visible region is centered on latitude 0
		if(north != 0) {
			Point screenLocationNorthEast = projection.toScreenLocation(bounds.northeast);
			logger.log("screenLocationNorthEast:" + screenLocationNorthEast, isLoggingEnabled(), Log.INFO);

			Point snippetPeakScreenCoordinates = new Point();
			// The point keeps the north-east x and moves down by the dp offset in pixels; only its
			// latitude is used afterwards.
			snippetPeakScreenCoordinates.set(screenLocationNorthEast.x, screenLocationNorthEast.y + convertDpToPixel(adjustCoordinatesWithRouteButton ? 316 : 300));
			LatLng snippetScreenCoordinates = projection.fromScreenLocation(snippetPeakScreenCoordinates);
			logger.log("snippet peak coordinates:" + snippetScreenCoordinates.toString(), isLoggingEnabled(), Log.INFO);

			// BigDecimal subtraction of the two edge latitudes; for example 48.30 minus 48.10
			// gives 0.20 degrees of visible height.
			BigDecimal differenceBigDecimal = BigDecimal.valueOf(bounds.northeast.latitude).subtract(BigDecimal.valueOf(bounds.southwest.latitude));

			// Centre latitude = south edge + half the height, for example 48.10 + 0.10 = 48.20.
			double middleScreenCoordinates = BigDecimal.valueOf(bounds.southwest.latitude)
					.add(BigDecimal.valueOf(differenceBigDecimal.doubleValue() / 2)).doubleValue();

			logger.log("middleScreenCoordinates:" + middleScreenCoordinates, isLoggingEnabled(), Log.INFO);

			// How far the snippet row lies from the centre in degrees: a row at 48.25 with centre
			// 48.20 gives 0.05.
			double deltaSnippetPeakMiddleScreen
					= BigDecimal.valueOf(snippetScreenCoordinates.latitude).subtract(BigDecimal.valueOf(middleScreenCoordinates)).doubleValue();
			logger.log("deltaSnippetPeakMiddleScreen:" + deltaSnippetPeakMiddleScreen, isLoggingEnabled(), Log.INFO);

			// Subtracting that delta from the target latitude aims the camera lower, for example
			// 48.21 − 0.05 = 48.16, which puts 48.21 on the snippet row once the camera is centred
			// there.
			double differencePosLatitudeDeltaMiddleToPeak
					= BigDecimal.valueOf(locationToAnimate.latitude).subtract(BigDecimal.valueOf(deltaSnippetPeakMiddleScreen)).doubleValue();
			logger.log("differencePosLatitudeDeltaMiddleToPeak:" + differencePosLatitudeDeltaMiddleToPeak, isLoggingEnabled(), Log.INFO);

			LatLng positionSnippetScreenCoordinates = new LatLng(differencePosLatitudeDeltaMiddleToPeak, locationToAnimate.longitude);

			logger.log("Moving camera to snippet peak position...", isLoggingEnabled(), Log.INFO);
			googleMap.animateCamera(CameraUpdateFactory.newLatLng(positionSnippetScreenCoordinates));
			logger.log("setting coordinates to route button...", isLoggingEnabled(), Log.INFO);
		}
	}

	/**
	 * An empty setting or the stored normal type value selects the normal map; any other stored
	 * value, including an unexpected one, selects satellite. A read failure only logs and leaves
	 * the map type unchanged.
	 */
	private void applyGoogleMapMapType() {
		try {
			String mapSetting = persistenceManager.getFileData(FileType.SETTINGS_MAPTYPE);
			if (!"".equals(mapSetting) && !String.valueOf(GoogleMap.MAP_TYPE_NORMAL).equals(mapSetting)) {
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			} else {
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
		} catch (IOException e) {
			logger.log("cannot apply map type data.", true, Log.WARN);
		}
	}

	/**
	 * Hides the snippet and its drawn shapes first, so the result of the zone check by the
	 * map-click listener starts from a clean map.
	 */
	private void checkAddressInsideParkingZone(LatLng markerPosition) {
		hideSnippetView();
		customOnMapClickListener.checkAddressInsideParkingZone(markerPosition);
	}

	/**
	 * Only SUCCESS sets playServicesAvailable; onCreate, onStart and onStop check it and do
	 * nothing more when it is false. Every dialog here uses finishOnClose, so closing it ends the
	 * activity; update-required and invalid also offer a Play button. A status not listed shows no
	 * dialog but still leaves the flag false.
	 */
	private void checkGooglePlayServicesAvailable() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);

		if (connectionStatusCode == ConnectionResult.SUCCESS) {
			playServicesAvailable = true;
		} else if (connectionStatusCode == ConnectionResult.SERVICE_MISSING) {
			showAlertDialog(getString(R.string.google_play_services_missing_title),
					getString(R.string.google_play_services_missing_message));
		} else if (connectionStatusCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
			showAlertDialog(getString(R.string.google_play_services_update_required_title),
					getString(R.string.google_play_services_update_required_message), true, true);
		} else if (connectionStatusCode == ConnectionResult.SERVICE_DISABLED) {
			showAlertDialog(getString(R.string.google_play_services_disabled_title),
					getString(R.string.google_play_services_disabled_message));
		} else if (connectionStatusCode == ConnectionResult.SERVICE_INVALID) {
			showAlertDialog(getString(R.string.google_play_services_invalid_title),
					getString(R.string.google_play_services_invalid_message), true, true);
		}
	}

	/**
	 * Without the permission, it records false and asks at most once per start cycle; the answer
	 * arrives in onRequestPermissionsResult. With it, it follows the same provider branch as the
	 * pre-6.0 path: enable location when a provider is on, otherwise disable the layer and maybe
	 * show the hint.
	 */
	private void checkPermission() {
		logger.log("checkPermission()", isLoggingEnabled(), Log.INFO);
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			logger.log("permissionGranted == false", isLoggingEnabled(), Log.INFO);
			permissionGranted = false;
			if (!permissionAlreadyAskedForThisSession) {
				ActivityCompat.requestPermissions(this,
						new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
						MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
				permissionAlreadyAskedForThisSession = true;
			}
		} else {
			permissionGranted = true;
			logger.log("permissionGranted == true", isLoggingEnabled(), Log.INFO);
			if (gpsOrNetworkEnabled) {
				logger.log("gpsOrNetworkEnabled == true", isLoggingEnabled(), Log.INFO);
				activateMyLocation();
			} else {
				logger.log("gpsOrNetworkEnabled == false", isLoggingEnabled(), Log.INFO);
				toggleGoogleMapsLocationEnabled(false);
				handleLocationFragment();
			}
		}
	}

	/**
	 * Removes only markers tracked by populateItems, then empties the list so a later populate
	 * starts from zero.
	 */
	private void clearMarkers() {
		logger.log("clearMarkers()", isLoggingEnabled(), Log.INFO);
		for (Marker marker : shownMarkers) {
			marker.remove();
		}
		shownMarkers.clear();
	}

	/**
	 * Scales by densityDpi/160 and truncates: at 480 dpi, 300 dp gives 300 × 3.0 = 900 px and 316
	 * dp gives 948 px.
	 */
	private int convertDpToPixel(float dp) {
		float px = dp * (getResources().getDisplayMetrics().densityDpi / 160f);
		return (int) px;
	}

	/**
	 * Tries the market: URI first and, if no activity handles it, reuses the same intent with the
	 * https URL; a short toast appears only when both fail.
	 */
	private void createGooglePlayIntent(Intent myAppLinkToMarket, String marketText, String playText) {
		myAppLinkToMarket.setData(Uri.parse(marketText));
		boolean marketFound = openPlayStore(myAppLinkToMarket);
		if (!marketFound) {
			myAppLinkToMarket.setData(Uri.parse(playText));
			marketFound = openPlayStore(myAppLinkToMarket);
			if (!marketFound) {
				toastUtil.showToastShort("Google Play konnte nicht geöffnet werden.");
			}
		}
	}

	/**
	 * Also re-enables the action bar home button, even when no dialog is showing.
	 */
	final void dismissProgressDialog() {
		toggleActionbarHomeButton(true);
		if (progressDialog != null && progressDialog.isShowing()) {
			logger.log("progressDialog.dismiss()", isLoggingEnabled(), Log.INFO);
			progressDialog.dismiss();
		}
	}

	/**
	 * Starts loading the first scheduled catalog flag with DataCollectorTask. Completion arrives
	 * on googleMapHandler, which calls back here, so catalogs load one after another until
	 * DataHolder reports none scheduled. The progress dialog text is set for the flag before the
	 * task starts.
	 */
	final void executeNextScheduledCatalog() {
		logger.log("executeNextScheduledCatalog()", isLoggingEnabled(), Log.INFO);
		if (DataHolder.hasScheduledCatalogs()) {
			logger.log("DataHolder has scheduled catalogs...", isLoggingEnabled(), Log.INFO);
			char scheduledFlag = DataHolder.getScheduledFlags().get(0);
			showOrHideProgressDialog(scheduledFlag);
			dataCollectorTask = new DataCollectorTask(this,
					googleMapHandler,
					dataCollectorResultHandler,
					propertyHolderFactory.getPropertyHolderByCatalogFlag(scheduledFlag));
			dataCollectorTask.execute();
		}
		else {
			logger.log("DataHolder does not have any more scheduled catalogs...", isLoggingEnabled(), Log.INFO);
		}
	}

	/**
	 * Returns an empty string on read failure, after opening an alert that finishes the activity
	 * when closed; the caller then schedules nothing.
	 */
	private String getRequestedCatalogs() {
		logger.log("getRequestedCatalogs()", isLoggingEnabled(), Log.INFO);
		try {
			return persistenceManager.getFileData(FileType.CATALOGS);
		} catch (IOException e) {
			showAlertDialog(e.getClass().getSimpleName(), getString(R.string.could_not_access_catalogs));
			return "";
		}
	}

	/**
	 * Adds the location hint fragment on the back stack only when the stored status still contains
	 * the do-not-hide flag, no provider is enabled, and it has not yet been shown in this activity
	 * instance. Overlays already on the back stack are popped first, so only one overlay shows.
	 */
	private void handleLocationFragment() {
		// getFragmentStatus returns an empty string when the file cannot be read, so a read
		// failure behaves like a user who chose to hide the hint.
		if (getFragmentStatus(FileType.GPS_FRAGMENT_STATUS).contains(String.valueOf(InfoWindowFlags.HIDE_GPS_FRAGMENT_NO.getFlag()))) {
			if (!gpsOrNetworkEnabled && !locationFragmentAlreadyShownAtThisSession) {
				locationFragmentAlreadyShownAtThisSession = true;
				removeOverlayedFragments();
				getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new LocationFragment()).addToBackStack(null).commit();
			}
		}
	}

	/**
	 * Both drawer callbacks rebuild the options menu when the drawer settles. The
	 * savedInstanceState parameter is not used.
	 */
	private void initActionBarDrawerToggle(Bundle savedInstanceState) {
		logger.log("initActionBarDrawerToogle()", isLoggingEnabled(), Log.INFO);
		actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {

			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				supportInvalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				supportInvalidateOptionsMenu();
			}
		};
		drawerLayout.addDrawerListener(actionBarDrawerToggle);
	}

	/**
	 * Loads the icon once; createAddressMarker reuses it for every address marker.
	 */
	private void initAddressMarker() {
		addressBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.location_search_96_blue);
	}

	/**
	 * KPZ mode whenever the flag string contains the Kurzparkzonen flag; every other string,
	 * including an empty one, gives PPZ mode.
	 */
	private void initAppMode(String catalogFlags) {
		if (catalogFlags.contains(String.valueOf(CatalogFlags.KURZPARKZONEN.getFlag()))) {
			DataHolder.setAppMode(AppMode.KPZ);
		} else {
			DataHolder.setAppMode(AppMode.PPZ);
		}
	}

	/**
	 * Writes defaults only for files that do not exist yet, so flags changed later by the user
	 * survive restarts. A fresh install starts with three catalogs and the location hint enabled.
	 */
	private void initBasicCatalogs() {
		logger.log("initBasicCatalog()", isLoggingEnabled(), Log.INFO);
		if(!persistenceManager.fileExists(FileType.CATALOGS)) {
			addFlag(CatalogFlags.KURZPARKZONEN.getFlag(), FileType.CATALOGS);
			addFlag(CatalogFlags.KURZPARKSTREIFEN.getFlag(), FileType.CATALOGS);
			addFlag(CatalogFlags.ANRAINERPARKPLAETZE.getFlag(), FileType.CATALOGS);
		}

		if(!persistenceManager.fileExists(FileType.GPS_FRAGMENT_STATUS)) {
			addFlag(InfoWindowFlags.HIDE_GPS_FRAGMENT_NO.getFlag(), FileType.GPS_FRAGMENT_STATUS);
		}
	}

	/**
	 * Builds the three main-looper handlers that take results from the background tasks. Their
	 * message codes must match what DataCollectorTask and DownloadMd5SumTask send.
	 */
	private void initHandlers() {
		logger.log("initHandlers()", isLoggingEnabled(), Log.INFO);
		// message.what carries the catalog flag of a finished DataCollectorTask.
		googleMapHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {

				logger.log("handle MainLooper", isLoggingEnabled(), Log.INFO);

				// Results that arrive after onStop cleared the map are dropped, and the chain of
				// scheduled catalogs stops with them.
				if (googleMap == null) return;

				dataCollectorTask = null;

				// Each branch follows the same order: add markers, mark the catalog loaded, record
				// it as processed, copy the latest md5 into current so refreshDataCatalogs can
				// reuse the data next time, update the dialog, then start the next catalog. The
				// dialog step reads DataHolder's scheduled state, so it runs after
				// finishedProcessingOf.
				if (message.what == CatalogFlags.PARKSCHEINSTELLEN.getFlag()) {
					logger.log("received message: " + message.what, isLoggingEnabled(), Log.INFO);

					populateItems(CatalogFlags.PARKSCHEINSTELLEN.getFlag());
					DataHolder.setLoadedComplete(CatalogFlags.PARKSCHEINSTELLEN.getFlag(), true);
					DataHolder.finishedProcessingOf(CatalogFlags.PARKSCHEINSTELLEN.getFlag());
					DataHolder.setMd5ParkscheinstellenCurrent(DataHolder.getMd5ParkscheinstellenLatest());
					showOrHideProgressDialog(CatalogFlags.PARKSCHEINSTELLEN.getFlag());
					executeNextScheduledCatalog();

				} else if (message.what == CatalogFlags.PARK_AND_RIDE.getFlag()) {
					logger.log("received message: " + message.what, isLoggingEnabled(), Log.INFO);

					populateItems(CatalogFlags.PARK_AND_RIDE.getFlag());
					DataHolder.setLoadedComplete(CatalogFlags.PARK_AND_RIDE.getFlag(), true);
					DataHolder.finishedProcessingOf(CatalogFlags.PARK_AND_RIDE.getFlag());
					DataHolder.setMd5ParkAndRideCurrent(DataHolder.getMd5ParkAndRideLatest());
					showOrHideProgressDialog(CatalogFlags.PARK_AND_RIDE.getFlag());
					executeNextScheduledCatalog();

				} else if (message.what == CatalogFlags.KURZPARKZONEN.getFlag()) {
					logger.log("received message: " + message.what, isLoggingEnabled(), Log.INFO);

					// populateItems adds markers only for the two point catalogs, so for this and
					// the following flags the call has no effect; only the DataHolder bookkeeping
					// applies.
					populateItems(CatalogFlags.KURZPARKZONEN.getFlag());
					DataHolder.setLoadedComplete(CatalogFlags.KURZPARKZONEN.getFlag(), true);
					DataHolder.finishedProcessingOf(CatalogFlags.KURZPARKZONEN.getFlag());
					DataHolder.setMd5KurzparkzonenCurrent(DataHolder.getMd5KurzparkzonenLatest());
					showOrHideProgressDialog(CatalogFlags.KURZPARKZONEN.getFlag());
					executeNextScheduledCatalog();

				} else if (message.what == CatalogFlags.GELTUNGSBEREICHE.getFlag()) {
					logger.log("received message: " + message.what, isLoggingEnabled(), Log.INFO);

					populateItems(CatalogFlags.GELTUNGSBEREICHE.getFlag());
					DataHolder.setLoadedComplete(CatalogFlags.GELTUNGSBEREICHE.getFlag(), true);
					DataHolder.finishedProcessingOf(CatalogFlags.GELTUNGSBEREICHE.getFlag());
					DataHolder.setMd5GeltungsbereicheCurrent(DataHolder.getMd5GeltungsbereicheLatest());
					showOrHideProgressDialog(CatalogFlags.GELTUNGSBEREICHE.getFlag());
					executeNextScheduledCatalog();

				} else if (message.what == CatalogFlags.KURZPARKSTREIFEN.getFlag()) {
					logger.log("received message: " + message.what, isLoggingEnabled(), Log.INFO);

					populateItems(CatalogFlags.KURZPARKSTREIFEN.getFlag());
					DataHolder.setLoadedComplete(CatalogFlags.KURZPARKSTREIFEN.getFlag(), true);
					DataHolder.finishedProcessingOf(CatalogFlags.KURZPARKSTREIFEN.getFlag());
					DataHolder.setMd5KurzparkstreifenCurrent(DataHolder.getMd5KurzparkstreifenLatest());
					showOrHideProgressDialog(CatalogFlags.KURZPARKSTREIFEN.getFlag());
					executeNextScheduledCatalog();

				} else if (message.what == CatalogFlags.ANRAINERPARKPLAETZE.getFlag()) {
					logger.log("received message: " + message.what, isLoggingEnabled(), Log.INFO);

					populateItems(CatalogFlags.ANRAINERPARKPLAETZE.getFlag());
					DataHolder.setLoadedComplete(CatalogFlags.ANRAINERPARKPLAETZE.getFlag(), true);
					DataHolder.finishedProcessingOf(CatalogFlags.ANRAINERPARKPLAETZE.getFlag());
					DataHolder.setMd5AnrainerparkplaetzeCurrent(DataHolder.getMd5AnrainerparkplaetzeLatest());
					showOrHideProgressDialog(CatalogFlags.ANRAINERPARKPLAETZE.getFlag());
					executeNextScheduledCatalog();
				}
			}
		};

		// Code 1 carries a warning shown as a long toast and loading goes on; code 2 carries an
		// exception, dismisses the dialog and opens an alert that finishes the activity when
		// closed. Other codes are ignored.
		dataCollectorResultHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				DataCollectorResult dataCollectorResult;
				switch(message.what) {
					case 1: // warning
						dataCollectorResult = (DataCollectorResult)message.obj;
						toastUtil.showToastLong(dataCollectorResult.getWarning());
						break;
					case 2: // exception
						dismissProgressDialog();
						dataCollectorResult = (DataCollectorResult)message.obj;
						Exception ex = dataCollectorResult.getException();
						showAlertDialog(ex.getClass().getSimpleName(), ex.getMessage());
						break;
				}
			}
		};

		// Code 0 means the md5 check finished: only when the map still exists does it dismiss the
		// dialog, wire the map through refreshCluster and restore the saved camera. Code 1 shows
		// the exception in an alert that finishes the activity when closed.
		downloadMd5AndGraphicResultHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				CheckUpdateResult checkUpdateResult;
				switch(message.what) {
					case 0: // success
						downloadMd5SumTask = null;
						if (googleMap != null)
						{
							dismissProgressDialog();
							refreshCluster();
							resumeCameraPosition();
						}
						break;
					case 1: // exception
						downloadMd5SumTask = null;
						dismissProgressDialog();
						checkUpdateResult = (CheckUpdateResult)message.obj;
						Exception ex = checkUpdateResult.getException();
						showAlertDialog(ex.getClass().getSimpleName(), ex.getMessage());
						break;
				}
			}
		};
	}

	private void initLayouts() {
		logger.log("initLayouts()", isLoggingEnabled(), Log.INFO);
		drawerLayout = findViewById(R.id.drawer_Layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		listContainerLayout = findViewById(R.id.listContainer);
	}

	/**
	 * Both adapters use the string arrays from resources, so each click position matches the
	 * switch cases in selectAppRelatedListItem and selectInformationListItem; reordering the
	 * arrays changes what each case does.
	 */
	private void initLists() {
		logger.log("initLists()", isLoggingEnabled(), Log.INFO);
		appRelatedItems = getResources().getStringArray(R.array.appRelatedItems);
		informationItems = getResources().getStringArray(R.array.informationItems);

		appRelatedList = findViewById(R.id.appRelatedList);
		informationList = findViewById(R.id.informationList);

		appRelatedList.setAdapter(new ArrayAdapter(this, R.layout.list_item, appRelatedItems));
		appRelatedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				selectAppRelatedListItem(position);
			}
		});

		informationList.setAdapter(new ArrayAdapter(this, R.layout.list_item, informationItems));
		informationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				selectInformationListItem(position);
			}
		});
	}

	/**
	 * Clears any previous map and drops the reference, then replaces the whole content frame with
	 * a fresh map fragment; the new map arrives later through onFragmentComplete.
	 */
	private void initMapFragment() {
		logger.log("initMapFragment()", isLoggingEnabled(), Log.INFO);
		if(googleMap != null) {
			googleMap.clear();
			googleMap = null;
		}
		mapFragment = new MapFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mapFragment).commit();
	}

	/**
	 * Adds the snippet fragment only when none is held; onStop sets the field to null, so every
	 * start cycle adds a new one on top of the map fragment.
	 */
	private void initSnippetFragment() {
		logger.log("initSnippetFragment()", isLoggingEnabled(), Log.INFO);
		if(snippetFragment != null) {
			logger.log(String.format("snippetFragment %s is not null",snippetFragment), isLoggingEnabled(), Log.INFO);
		} else {
			logger.log("snippetFragment is null", isLoggingEnabled(), Log.INFO);
			snippetFragment = new SnippetFragment();
			logger.log(String.format("adding new snippetFragment %s to fragment container...", snippetFragment), isLoggingEnabled(), Log.INFO);
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, snippetFragment).commit();
		}
	}

	/**
	 * Removes the previous overlay before adding a new one, so only one tile layer shows. The tile
	 * URL follows the same flag test as initAppMode.
	 */
	private void initTileProvider(String catalogFlags) {
		removeTileOverlays();

		if (catalogFlags.contains(String.valueOf(CatalogFlags.KURZPARKZONEN.getFlag()))) {
			kpzPpzTileProvider = new KpzPpzTileProvider(UrlDefinitions.KPZ_TILE_URL);
		} else {
			kpzPpzTileProvider = new KpzPpzTileProvider(UrlDefinitions.PPZ_TILE_URL);
		}
		tileOverlayOptions = new TileOverlayOptions();
		tileOverlayOptions.tileProvider(kpzPpzTileProvider);
		tileOverlay = googleMap.addTileOverlay(tileOverlayOptions);
	}

	/**
	 * Picks the Play Store target from the invocation type: this app, Google Play services, or any
	 * other value for the publisher search.
	 */
	final void invokePlayStoreStartup(InvocationType invocationType) {
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW);

		if(invocationType == InvocationType.CURRENT_APP) {
			createGooglePlayIntent(myAppLinkToMarket, "market://details?id=com.dradabex." +
					"kurzparkzonenwien", "https://play.google.com/" +
					"store/apps/details?id=com.dradabex.kurzparkzonenwien");
		}
		else if(invocationType == InvocationType.PLAY_SERVICES) {
			createGooglePlayIntent(myAppLinkToMarket, "market://details?id=com.google.android.gms",
					"https://play.google.com/store/apps/details?id=com.google.android.gms");
		}
		else {
			createGooglePlayIntent(myAppLinkToMarket, "market://search?q=pub:\"Example Publisher\"",
					"https://play.google.com/store/search?q=pub:\"Example Publisher\"");
		}
	}

	/**
	 * Returns false only when no activity can handle the intent; any other failure from
	 * startActivity is not caught here.
	 */
	private boolean openPlayStore(Intent myAppLinkToMarket) {
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Stores latitude;longitude;zoom of the current camera, or an empty string when reset is true;
	 * resumeCameraPosition reads the same format. With reset false the map must still exist. A
	 * write failure is only logged.
	 */
	private void persistCameraPosition(boolean reset) {
		logger.log("persistCameraPosition()", isLoggingEnabled(), Log.INFO);
		String lastCameraDataPersisted = reset ? "" :
				String.valueOf(googleMap.getCameraPosition().target.latitude) + ";" +
						String.valueOf(googleMap.getCameraPosition().target.longitude) + ";" +
						String.valueOf(googleMap.getCameraPosition().zoom);
		try {
			persistenceManager.persist(lastCameraDataPersisted, FileType.CAMERA_POSITION);
		} catch (IOException e) {
			logger.log("Error while persisting camera position: " + e.getMessage(), true, Log.WARN);
		}
	}

	/**
	 * Adds markers only for the two point catalogs. When the visible bounds are known, only
	 * markers inside them are added; with a north-east corner that truncates to 0,0, typically a
	 * map not yet laid out, every marker of the catalog is added.
	 */
	final void populateItems(int currentFlag) {
		if (currentFlag == CatalogFlags.PARKSCHEINSTELLEN.getFlag()
				|| currentFlag == CatalogFlags.PARK_AND_RIDE.getFlag()) {

			logger.log(String.format("populateItems(%d)",
					currentFlag), isLoggingEnabled(), Log.INFO);

			int markersAdded = 0;
			LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
			logger.log("latLngBounds:" + latLngBounds.toString(), isLoggingEnabled(), Log.INFO);

			// without known visible bounds all markers of the catalog are added
			LatLng northEast = latLngBounds.northeast;
			// The casts truncate, so for example a corner at 0.4, -0.7 also counts as unknown
			// bounds.
			if((int)northEast.latitude == 0 && (int)northEast.longitude == 0) {
				for (MarkerOptions markerOptions : DataHolder.getPointItemsByFlag(currentFlag)) {
					markersAdded++;
					shownMarkers.add(googleMap.addMarker(markerOptions));
				}
			}
			else {
				for (MarkerOptions markerOptions : DataHolder.getPointItemsByFlag(currentFlag)) {
					if (latLngBounds.contains(markerOptions.getPosition())) {
						markersAdded++;
						shownMarkers.add(googleMap.addMarker(markerOptions));
					}
				}
			}
			logger.log(String.format("added %d markers.", markersAdded), isLoggingEnabled(), Log.INFO);
			logger.log("shownMarkers.size() = " + shownMarkers.size(), isLoggingEnabled(), Log.INFO);
		}
	}

	/**
	 * Called once the map object exists: sets the tile layer and app mode from the stored flags,
	 * loads the address icon, shows the update-check dialog and starts the md5 download. The rest
	 * of the setup waits for downloadMd5AndGraphicResultHandler.
	 */
	final void postProcessMapInitialization() {
		String catalogFlags = getCatalogFlags();
		initTileProvider(catalogFlags);
		initAppMode(catalogFlags);
		MapsInitializer.initialize(this);
		initAddressMarker();

		logger.log("checking if camera position data is saved...", isLoggingEnabled(), Log.INFO);

		showOrHideProgressDialog(FLAG_CHECKUPDATE);
		downloadMd5SumTask = new DownloadMd5SumTask(this, downloadMd5AndGraphicResultHandler);
		downloadMd5SumTask.execute();
	}

	/**
	 * Wires clustering and the camera, marker, map-click and my-location listeners to the current
	 * map, applies the stored map type, then reloads catalogs. The my-location listener is the one
	 * made in activateLocationWhenGpsIsEnabled.
	 */
	final void refreshCluster() {
		if (googleMap == null) return;

		logger.log("refreshCluster()", isLoggingEnabled(), Log.INFO);

		googleMap.setClustering(initDefaultClusteringSettings());
		// Each call builds new listener objects; the map-click listener is also kept in a field
		// for the zone checks and for clear in onStop.
		googleMap.setOnCameraChangeListener(new CustomCameraChangeListener(googleMap, this));
		googleMap.setOnMarkerClickListener(new CustomMarkerClickListener(googleMap, this));

		customOnMapClickListener = new CustomOnMapClickListener(this);
		googleMap.setOnMapClickListener(customOnMapClickListener);
		googleMap.setOnMyLocationButtonClickListener(customOnMyLocationButtonClickListener);

		applyGoogleMapMapType();
		refreshDataCatalogs();
	}

	/**
	 * Removing twice is harmless because the field is nulled after the first removal.
	 */
	private void removeAddressMarker() {
		if (addressMarker != null) {
			addressMarker.remove();
			addressMarker = null;
		}
	}

	/**
	 * Hides the snippet view right away, then removes every fragment the manager holds, each in
	 * its own commit. Used by onStop so the next start adds fresh map and snippet fragments.
	 */
	private void removeAllFragments() {
		logger.log("removeAllFragments()", isLoggingEnabled(), Log.INFO);

		if(snippetFragment != null) {
			if(snippetFragment.getView() != null) {
				logger.log(String.format("snippetFragment %s or view is not null. Settings visibility to gone...",
						snippetFragment), isLoggingEnabled(), Log.INFO);
				snippetFragment.getView().setVisibility(View.GONE);
			}
		}
		else {
			logger.log("snippetFragment is null.", isLoggingEnabled(), Log.INFO);
		}

		if(getSupportFragmentManager().getFragments().isEmpty()) {
			logger.log("no fragments to remove.", isLoggingEnabled(), Log.INFO);
			return;
		}

		logger.log("fragment count: " + getSupportFragmentManager().getFragments().size(), isLoggingEnabled(), Log.INFO);

		int fragmentsRemoved = 0;
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment != null) {
				logger.log(String.format("removing %s...", fragment), isLoggingEnabled(), Log.INFO);
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
				fragmentsRemoved++;
			}
		}
		logger.log(String.format("removed %d fragments", fragmentsRemoved), isLoggingEnabled(), Log.INFO);
	}

	/**
	 * Only when the activity back stack is not empty does it pop the map fragment's child back
	 * stack, once per child fragment, not once per stack entry.
	 */
	private void removeChildFragments() {
		logger.log("removeChildFragments()", isLoggingEnabled(), Log.INFO);
		if (mapFragment != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
			for (Fragment fragment : mapFragment.getChildFragmentManager().getFragments()) {
				logger.log("removing " + fragment + "...", isLoggingEnabled(), Log.INFO);
				mapFragment.getChildFragmentManager().popBackStack();
			}
		}
	}

	/**
	 * Deletes every occurrence of the flag from the persisted string and writes it back; a missing
	 * flag leaves the string as it was. A failure opens an alert that finishes the activity when
	 * closed.
	 */
	private void removeFlag(char flag, FileType fileType) {
		logger.log("removeCatalogFlag()", isLoggingEnabled(), Log.INFO);
		try {
			String flags = persistenceManager.getFileData(fileType).replaceAll(String.valueOf(
					flag), "");
			persistenceManager.persist(flags, fileType);
		} catch (IOException e) {
			showAlertDialog(e.getClass().getSimpleName(), getString(R.string.could_not_access_catalogs));
		}
	}

	/**
	 * Every polygon and polyline on the map goes, so at most the shape drawn next is visible.
	 */
	private void removePolygonsAndPolylines() {
		// remove all polygons
		for (Polygon polygon : googleMap.getPolygons()) {
			polygon.remove();
		}

		// remove all polylines
		for (Polyline polyline : googleMap.getPolylines()) {
			polyline.remove();
		}
	}

	/**
	 * Drops the provider and options and removes the overlay from the map; safe to call when
	 * nothing was set up, as every step is guarded.
	 */
	private void removeTileOverlays() {
		kpzPpzTileProvider = null;

		if(tileOverlayOptions != null) {
			tileOverlayOptions.tileProvider(null);
			tileOverlayOptions = null;
		}

		if(tileOverlay != null) {
			tileOverlay.remove();
			tileOverlay = null;
		}
	}

	/**
	 * Reads the stored camera string and animates to it when it holds exactly three fields, for
	 * example 48.2;16.37;14 gives target 48.2, 16.37 at zoom 14. An empty string means nothing is
	 * stored and the camera stays put.
	 */
	final void resumeCameraPosition() {
		if (googleMap == null) return;
		try {
			cameraData = persistenceManager.getFileData(FileType.CAMERA_POSITION);
			if (!"".equals(cameraData)) {
				logger.log("Camera data found. Assigning it to map...", isLoggingEnabled(), Log.INFO);
				String[] cameraSettings = cameraData.split(";");

				if (cameraSettings.length == 3) {
					CameraPosition cp = CameraPosition.builder()
							.target(new LatLng(Double.parseDouble(cameraSettings[0]), Double.parseDouble(cameraSettings[1])))
							.zoom(Float.parseFloat(cameraSettings[2]))
							.build();
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
				} else {
					logger.log("Invalid camera data. Latitude, longitude or zoom not found.", true, Log.WARN);
				}
			}
		} catch (IOException e) {
			logger.log("Error while restoring camera position: " + e.getMessage(), true, Log.WARN);
		}
	}

	/**
	 * Positions follow the appRelatedItems array: 0 user manual, 1 catalog choice, 2 map type
	 * toggle, 3 address search, 4 jump to the city centre. Each case first restores the title and
	 * pops overlays so only one overlay shows, and the drawer is closed for any position.
	 */
	final void selectAppRelatedListItem(int position) {
		logger.log("selectAppRelatedListItem()", isLoggingEnabled(), Log.INFO);
		switch (position) {

			case 0:
				resetTitle();
				removeOverlayedFragments();
				getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
						new UserManualFragment()).addToBackStack(null).commit();
				getSupportActionBar().setTitle(getString(R.string.act_title_user_manual));
				break;

			case 1:
				resetTitle();
				removeOverlayedFragments();
				getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
						new CatalogFragment()).addToBackStack(null).commit();
				getSupportActionBar().setTitle(getString(R.string.act_title_catalog));
				break;

			case 2:
				resetTitle();
				removeOverlayedFragments();
				toggleMapType();
				break;

			case 3:
				resetTitle();
				removeOverlayedFragments();
				getSupportFragmentManager().beginTransaction().add(R.id.content_frame,
						new AddressSearchFragment()).addToBackStack(null).commit();
				getSupportActionBar().setTitle(getString(R.string.act_title_address_search));
				break;

			case 4:
				resetTitle();
				removeOverlayedFragments();
				hideSnippetView();
				// city centre
				LatLng cityCentre = new LatLng(48.21167860510698, 16.365892895859425);
				googleMap.animateCamera(CameraUpdateFactory.newLatLng(cityCentre));
				break;
		}
		drawerLayout.closeDrawer(listContainerLayout);
	}

	/**
	 * Positions follow the informationItems array: 0 legal notice, 1 privacy screen, 2 publisher
	 * search and 3 this app's page in the Play Store. An unknown position only closes the drawer.
	 */
	final void selectInformationListItem(int position) {
		logger.log("selectInformationListItem()", isLoggingEnabled(), Log.INFO);
		switch (position) {
			case 0:
				removeOverlayedFragments();
				getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new LegalNoticeFragment()).addToBackStack(null)
						.commit();
				getSupportActionBar().setTitle(getString(R.string.act_title_legal_notice));
				break;

			case 1:
				// The privacy screen is opened with its force flag and this activity finishes, so
				// returning means starting from that screen.
				startDataPrivacyActivity();
				finish();
				break;

			case 2:
				removeOverlayedFragments();
				invokePlayStoreStartup(InvocationType.DEVELOPER);
				break;

			case 3:
				removeOverlayedFragments();
				invokePlayStoreStartup(InvocationType.CURRENT_APP);
				break;
		}

		drawerLayout.closeDrawer(listContainerLayout);
	}

	/**
	 * Does nothing while the activity is finishing. With finishOnClose, either button ends the
	 * activity after closing the dialog; with showMoreButton, a neutral button first opens the
	 * Play services page.
	 */
	private void showAlertDialog(String title, String message, boolean finishOnClose, boolean showMoreButton) {
		logger.log("showAlertDialog()", isLoggingEnabled(), Log.INFO);
		if(!isFinishing()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(title);
			adb.setMessage(message);
			adb.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					if(finishOnClose) finish();
				}
			});

			if(showMoreButton) {
				adb.setNeutralButton(getString(R.string.google_play), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						invokePlayStoreStartup(InvocationType.PLAY_SERVICES);
						dialog.cancel();
						if (finishOnClose) finish();
					}
				});
			}

			adb.show();
		}
	}

	private void startDataPrivacyActivity() {
		Intent intent = new Intent(this, DataPrivacyActivity.class);
		intent.putExtra(DataPrivacyActivity.FORCE_DISPLAY_DATA_PRIVACY, true);
		this.startActivity(intent);
	}
	
	/**
	 * Enables or disables both the up indicator and the home button.
	 */
	private void toggleActionbarHomeButton(boolean enabled) {
		logger.log("toogleActionbarHomeButton()", isLoggingEnabled(), Log.INFO);
		getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
		getSupportActionBar().setHomeButtonEnabled(enabled);
	}

	/**
	 * Changes the my-location layer only when the map exists and the state differs from the
	 * requested one.
	 */
	private void toggleGoogleMapsLocationEnabled(boolean enable) {
		logger.log("toggleGoogleMapsLocationEnabled()", isLoggingEnabled(), Log.INFO);
		if (googleMap != null && googleMap.isMyLocationEnabled() != enable) {
			logger.log("setMyLocationEnabled(" + enable + ")", isLoggingEnabled(), Log.INFO);
			googleMap.setMyLocationEnabled(enable);
		}
	}

	/**
	 * Persists the new type before applying it, so a restart through applyGoogleMapMapType shows
	 * the same type; a write failure is logged and the map still switches.
	 */
	private void toggleMapType() {
		if (googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
			try {
				persistenceManager.persist(String.valueOf(GoogleMap.MAP_TYPE_SATELLITE), FileType.SETTINGS_MAPTYPE);
			} catch (IOException e) {
				logger.log("cannot persist map type.", true, Log.WARN);
			}
			googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} else {
			try {
				persistenceManager.persist(String.valueOf(GoogleMap.MAP_TYPE_NORMAL), FileType.SETTINGS_MAPTYPE);
			} catch (IOException e) {
				logger.log("cannot persist map type.", true, Log.WARN);
			}
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
	}

	/**
	 * animateToLocation removes any address marker, so the marker must be created after it or it
	 * would be removed at once.
	 */
	public void animateToAddress(LatLng position) {
		animateToLocation(position); //do this first
		createAddressMarker(position); //and only after this marker
	}

	/**
	 * Clears the previous address marker and shapes, runs the zone check for the position, then
	 * moves the camera with the route-button offset.
	 */
	public void animateToLocation(LatLng position) {
		logger.log("animateToLocation()", isLoggingEnabled(), Log.INFO);
		removeAddressMarker();
		removePolygonsAndPolylines();
		checkAddressInsideParkingZone(position);
		animateToPosition(position, true);
	}

	/**
	 * Only one address marker exists at a time. The icon is centred on the point by the 0.5
	 * anchors, and cluster group -1 keeps it out of the clustering that applies to catalog
	 * markers.
	 */
	public void createAddressMarker(LatLng location) {
		removeAddressMarker();
		MarkerOptions markerOptions = new MarkerOptions()
				.position(location)
				.title(ADDRESS_MARKER)
				.snippet("")
				.icon(addressBitmapDescriptor)
				.anchor(0.5f, 0.5f);
		addressMarker = googleMap.addMarker(markerOptions);
		addressMarker.setClusterGroup(-1);
	}

	/**
	 * Drawing removes every existing shape first, so only one polygon or polyline shows at a time.
	 */
	public void drawPolygon(ExtendedPolygonOptions extendedPolygonOptions) {
		if (googleMap == null) return;
		removePolygonsAndPolylines();
		googleMap.addPolygon(extendedPolygonOptions);
	}

	public void drawPolyline(ExtendedPolylineOptions extendedPolylineOptions) {
		if (googleMap == null) return;
		removePolygonsAndPolylines();
		googleMap.addPolyline(extendedPolylineOptions);
	}

	/**
	 * Same read as getRequestedCatalogs: an empty string on failure, after an alert that finishes
	 * the activity when closed.
	 */
	String getCatalogFlags() {
		logger.log("getCatalogFlags()", isLoggingEnabled(), Log.INFO);
		try {
			return persistenceManager.getFileData(FileType.CATALOGS);
		} catch (IOException e) {
			showAlertDialog(e.getClass().getSimpleName(), getString(R.string.could_not_access_catalogs));
			return "";
		}
	}

	/**
	 * A read failure returns an empty string silently, with no alert.
	 */
	String getFragmentStatus(FileType fileType) {
		logger.log("getGpsFragmentStatus()", isLoggingEnabled(), Log.INFO);
		try {
			return persistenceManager.getFileData(fileType);
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Forgets the last snippet type, hides the container and removes drawn shapes; with no snippet
	 * fragment the shapes stay.
	 */
	public void hideSnippetView() {
		lastDisplayType = null;
		if (snippetFragment != null) {
			RelativeLayout snippetContainer = snippetFragment.getActivity().findViewById(R.id.snippet_container);
			snippetContainer.setVisibility(View.GONE);

			if (googleMap != null) {
				removePolygonsAndPolylines();
			}
		}
	}

	/**
	 * Builds new settings on every call, with the default cluster icons and markers added
	 * dynamically as the camera changes.
	 */
	public ClusteringSettings initDefaultClusteringSettings() {
		ClusteringSettings clusteringSettings = new ClusteringSettings();
		clusteringSettings.clusterOptionsProvider(new DefaultClusterOptionsProvider(getResources()));
		clusteringSettings.addMarkersDynamically(true);
		return clusteringSettings;
	}

	/**
	 * OnAdFinishedLoadingListener
	 */
	@Override
	public void onAdLoaded() {
		// The snippet layout is measured again once an ad has loaded, so its size follows the new
		// content.
		if (snippetFragment == null) return;
		View view = snippetFragment.getActivity().findViewById(R.id.snippet_container);
		if (view != null) {
			view.requestLayout();
		}
	}

	@Override
	public void onBackPressed() {
		// After the back stack pops an overlay, the title set by that overlay is replaced by
		// appTitle.
		super.onBackPressed();
		resetTitle();
	}

	/**
	 * Adds or removes one of the two optional point catalogs, then reloads; checkboxes with other
	 * ids only trigger the reload.
	 */
	public void onCatalogCheckboxClicked(View view) {
		logger.log("onCatalogCheckboxClicked()", isLoggingEnabled(), Log.INFO);

		// Is the view now checked?
		boolean isChecked = ((CheckBox) view).isChecked();

		// Check which checkbox was clicked
		switch (view.getId()) {
			case R.id.catalog_park_and_ride:
				if (isChecked) {
					addFlag(CatalogFlags.PARK_AND_RIDE.getFlag(), FileType.CATALOGS);
				} else {
					removeFlag(CatalogFlags.PARK_AND_RIDE.getFlag(), FileType.CATALOGS);
				}
				break;
			case R.id.catalog_parkscheinstellen:
				if (isChecked) {
					addFlag(CatalogFlags.PARKSCHEINSTELLEN.getFlag(), FileType.CATALOGS);
				} else {
					removeFlag(CatalogFlags.PARKSCHEINSTELLEN.getFlag(), FileType.CATALOGS);
				}
				break;
		}
		refreshDataCatalogs();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		logger.log("onConfigurationChanged()", isLoggingEnabled(), Log.INFO);
		super.onConfigurationChanged(newConfig);
		// The drawer toggle must see the new configuration so its icon state matches.
		actionBarDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The logger and toast helper are created before super.onCreate because later setup steps
		// log through them.
		logger = new Logger(MainActivity.class.getSimpleName());
		logger.log("onCreate()", isLoggingEnabled(), Log.INFO);

		toastUtil = new ToastUtil(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		persistenceManager = new PersistenceManager(this);

		appTitle = getTitle();
		progressDialog = new ProgressDialog(this);

		initLayouts();
		initLists();
		initActionBarDrawerToggle(savedInstanceState);
		// The views and drawer are set up before this check so a dialog about Play services can
		// appear over a complete layout.
		checkGooglePlayServicesAvailable();

		//prevent doing anything else if play service is not available
		if (!playServicesAvailable) return;

		// Default flags must exist before any catalog read, and the handlers before any task is
		// started in later callbacks.
		initBasicCatalogs();
		initHandlers();
	}

	@Override
	protected void onDestroy() {
		logger.log("onDestroy()", isLoggingEnabled(), Log.INFO);
		super.onDestroy();
	}

	@Override
	public void onFragmentComplete() {
		logger.log("onFragmentComplete()", isLoggingEnabled(), Log.INFO);

		// After onStop nulled the fragment a late callback does nothing; otherwise the map arrives
		// asynchronously.
		if (mapFragment == null) return;

		SupportMapFragment supportMapFragment = (SupportMapFragment) mapFragment.getChildFragmentManager().findFragmentById(R.id.map);
		supportMapFragment.getExtendedMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap newGoogleMap) {
				googleMap = newGoogleMap;

				// Location setup comes first because it creates the button listener that
				// postProcessMapInitialization's later refreshCluster step hands to the map.
				activateLocationWhenGpsIsEnabled();

				postProcessMapInitialization();
			}
		});
	}

	/**
	 * Checked means hide the location hint: the stored status keeps exactly one of the two flags,
	 * the YES flag when checked and the NO flag when unchecked.
	 */
	public void onLocationCheckboxClicked(View view) {
		logger.log("onLocationCheckboxClicked()", isLoggingEnabled(), Log.INFO);
		boolean isChecked = ((CheckBox) view).isChecked();

		if (isChecked) {
			removeFlag(InfoWindowFlags.HIDE_GPS_FRAGMENT_NO.getFlag(), FileType.GPS_FRAGMENT_STATUS);
			addFlag(InfoWindowFlags.HIDE_GPS_FRAGMENT_YES.getFlag(), FileType.GPS_FRAGMENT_STATUS);
		} else {
			removeFlag(InfoWindowFlags.HIDE_GPS_FRAGMENT_YES.getFlag(), FileType.GPS_FRAGMENT_STATUS);
			addFlag(InfoWindowFlags.HIDE_GPS_FRAGMENT_NO.getFlag(), FileType.GPS_FRAGMENT_STATUS);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc(); // will not execute garbage collection immediately
	}

	// Override the onOptionsItemSelected() function to make sure that the action bar drawer can
	// open and close properly when the icon is selected.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		logger.log("onOptionsItemSelected()", isLoggingEnabled(), Log.INFO);
		// Items not handled by the drawer toggle return false; there are no other menu items here.
		if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		logger.log("onPostCreate()", isLoggingEnabled(), Log.INFO);
		super.onPostCreate(savedInstanceState);
		// Since action bar drawer is a drawer layout listener, it is important to trigger this method
		// in order for the action bar toggle state to be synchronized when the onCreate() gets called
		actionBarDrawerToggle.syncState();
	}

	/**
	 * Switches between the two zone modes: the chosen zone flag is added and the other removed,
	 * the address marker, shapes and snippet are cleared, then catalogs reload. The tile layer and
	 * app mode are rebuilt from the saved flags afterwards, so both follow what was actually
	 * stored.
	 */
	public void onRadioButtonAppSettingClick(View view) {
		logger.log("onRadioButtonAppSettingClick()", isLoggingEnabled(), Log.INFO);

		switch(view.getId()) {
			case R.id.kpz_radioButton:
				logger.log("Chosen setting: Kurzparkzonen", isLoggingEnabled(), Log.INFO);
				addFlag(CatalogFlags.KURZPARKZONEN.getFlag(), FileType.CATALOGS);
				removeFlag(CatalogFlags.GELTUNGSBEREICHE.getFlag(), FileType.CATALOGS);
				removeAddressMarker();
				removePolygonsAndPolylines();
				onSnippetVisible(null, null, false, null, null, null);
				DataHolder.setAppMode(AppMode.KPZ);
				break;
			case R.id.ppz_radioButton:
				logger.log("Chosen setting: Geltungsbereiche", isLoggingEnabled(), Log.INFO);
				addFlag(CatalogFlags.GELTUNGSBEREICHE.getFlag(), FileType.CATALOGS);
				removeFlag(CatalogFlags.KURZPARKZONEN.getFlag(), FileType.CATALOGS);
				removeAddressMarker();
				removePolygonsAndPolylines();
				onSnippetVisible(null, null, false, null, null, null);
				DataHolder.setAppMode(AppMode.PPZ);
				break;
		}
		refreshDataCatalogs();

		String catalogFlags = getCatalogFlags();
		initTileProvider(catalogFlags);
		initAppMode(catalogFlags);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission granted: turn on the layer and connect, unless already on.
					permissionGranted = true;
					activateMyLocation();
				} else {
					// Denied or cancelled: the button listener learns it has no permission, and
					// the map layer is switched off.
					permissionGranted = false;
					if(customOnMyLocationButtonClickListener != null) {
						customOnMyLocationButtonClickListener.setPermissionGranted(false);
					}
					toggleGoogleMapsLocationEnabled(false);
				}
			}
		}
	}

	@Override
	public void onSnippetVisible(DisplayType displayType, LatLng position,
								 boolean isMakeVisible, String title, String snippet, Object data) {
		logger.log("onSnippetVisible(" + isMakeVisible + ")", isLoggingEnabled(), Log.INFO);

		if (snippetFragment == null || snippetFragment.getActivity() == null) {
			logger.log("snippetFragment is null...", isLoggingEnabled(), Log.INFO);
			return;
		}

		logger.log(String.format("snippetFragment %s is not null...", snippetFragment), isLoggingEnabled(), Log.INFO);

		TextView txtVwSnipTitle = snippetFragment.getActivity().findViewById(R.id.snptTxtVwTitle);
		TextView txtVwSnipText = snippetFragment.getActivity().findViewById(R.id.snptTxtVwText);
		RelativeLayout routeButtonLayout = snippetFragment.getActivity().findViewById(R.id.routeButtonLayout);
		RelativeLayout parkAndRideLinkLayout = snippetFragment.getActivity().findViewById(R.id.parkAndRideLinkLayout);
		ImageView routeIcon = snippetFragment.getActivity().findViewById(R.id.routeIcon);

		if (isMakeVisible) {
			// Polygon: title and text are shown as HTML, with no route or link, and drawn shapes
			// are removed.
			if (displayType == DisplayType.POLYGON) {
				lastDisplayType = displayType;

				logger.log("setting visibility of snippetContainer to visible...", isLoggingEnabled(), Log.INFO);
				snippetFragment.show();
				txtVwSnipTitle.setText(FromHtmlHelper.fromHtml(title));
				txtVwSnipText.setText(FromHtmlHelper.fromHtml(snippet));

				routeButtonLayout.setVisibility(View.GONE);
				parkAndRideLinkLayout.setVisibility(View.GONE);
				routeIcon.setVisibility(View.GONE);
				snippetFragment.setRouteDestination(null);

				if(googleMap != null) {
					removePolygonsAndPolylines();
				}

			} else if (displayType == DisplayType.POLYLINE) {
				lastDisplayType = displayType;

				logger.log("setting visibility of snippetContainer to visible...", isLoggingEnabled(), Log.INFO);
				snippetFragment.show();
				txtVwSnipTitle.setText(title);
				txtVwSnipText.setText(FromHtmlHelper.fromHtml(snippet));

				routeButtonLayout.setVisibility(View.VISIBLE);
				parkAndRideLinkLayout.setVisibility(View.GONE);
				routeIcon.setVisibility(View.VISIBLE);
				snippetFragment.setRouteDestination(position);

				removeAddressMarker();
				animateToPosition(position, false);

			} else if (displayType == DisplayType.ADDRESS_MARKER) {
				lastDisplayType = displayType;

				logger.log("removing address marker...", isLoggingEnabled(), Log.INFO);

				checkAddressInsideParkingZone(position);

			} else if (displayType == DisplayType.MARKER) {
				lastDisplayType = displayType;

				logger.log("setting visibility of snippetContainer to visible...", isLoggingEnabled(), Log.INFO);
				snippetFragment.show();
				txtVwSnipTitle.setText(FromHtmlHelper.fromHtml(title));
				txtVwSnipText.setText(FromHtmlHelper.fromHtml(snippet));

				routeButtonLayout.setVisibility(View.VISIBLE);
				activateParkAndRideLink(data, parkAndRideLinkLayout);

				routeIcon.setVisibility(View.VISIBLE);
				snippetFragment.setRouteDestination(position);

				animateToPosition(position, true);

			} else if (displayType == DisplayType.FINGERPRESS) {
				lastDisplayType = displayType;

				logger.log("setting visibility of snippetContainer to visible...", isLoggingEnabled(), Log.INFO);
				snippetFragment.show();
				txtVwSnipTitle.setText(FromHtmlHelper.fromHtml(title));
				txtVwSnipText.setText(FromHtmlHelper.fromHtml(snippet));

				routeButtonLayout.setVisibility(View.GONE);
				routeIcon.setVisibility(View.GONE);
				parkAndRideLinkLayout.setVisibility(View.GONE);
				snippetFragment.setRouteDestination(null);

				animateToPosition(position, true);
			}
		} else {
			snippetFragment.setRouteDestination(null);
			logger.log("setting visibility of snippetContainer to invisible...", isLoggingEnabled(), Log.INFO);
			snippetFragment.hide();
			routeIcon.setVisibility(View.GONE);
			routeButtonLayout.setVisibility(View.GONE);
			parkAndRideLinkLayout.setVisibility(View.GONE);

			txtVwSnipTitle.setText("");
			txtVwSnipText.setText("");
		}

		// Runs for every display type and for hiding, so the panel always stays above the map.
		snippetFragment.bringToFrontAndRequestLayout();
	}

	/**
	 * Intentionally saves no instance state.
	 */
	@Override
	@SuppressLint("MissingSuperCall")
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onStart() {
		logger.log("onStart()", isLoggingEnabled(), Log.INFO);
		super.onStart();

		//prevent doing anything else if play service is not available
		if (!playServicesAvailable) return;

		// Without any loaded catalog the saved camera is cleared, so resumeCameraPosition finds an
		// empty string and leaves the camera where it is.
		if (!DataHolder.isAnyCatalogLoadedComplete()) {
			// reset the stored camera position while no catalog is loaded
			persistCameraPosition(true);
		}
		initMapFragment();
		initSnippetFragment();
	}

	@Override
	protected void onStop() {
		// Teardown order matters: the camera is persisted while the map still exists, the loading
		// task is cancelled, fragments are removed, and only then are the references cleared. The
		// handlers check for a null map, so late results are ignored.
		logger.log("onStop()", isLoggingEnabled(), Log.INFO);

		// The dialog is dismissed on every stop, even when Play services are missing.
		dismissProgressDialog();

		//prevent doing anything else if play service is not available
		if (!playServicesAvailable) {
			super.onStop();
			return;
		}

		// The next start may ask for the permission again.
		permissionAlreadyAskedForThisSession = false;

		if(googleMap != null) {
			clearMarkers();
			removeAddressMarker();
			removePolygonsAndPolylines();
			removeTileOverlays();

			if(customOnMapClickListener != null) {
				customOnMapClickListener.clear();
				customOnMapClickListener = null;
			}

			if(customOnMyLocationButtonClickListener != null) {
				customOnMyLocationButtonClickListener.clear();
				customOnMyLocationButtonClickListener = null;
			}

			googleMap.clear();

			// The layer is only turned off when it could have been turned on, that is with the
			// permission granted.
			if (permissionGranted) {
				toggleGoogleMapsLocationEnabled(false);
			}

			googleMap.setOnMyLocationButtonClickListener(null);

			googleMap.setClustering(null);
			persistCameraPosition(false);
		}

		if (dataCollectorTask != null) {
			dataCollectorTask.cancel(true);
		}

		removeChildFragments();
		removeAllFragments();

		mapFragment = null;
		snippetFragment = null;
		googleMap = null;

		super.onStop();
	}

	/**
	 * Clears point markers and the schedule, then schedules every requested flag. Flags already
	 * loaded whose current md5 equals the latest one get markers and are marked processed at once;
	 * every other flag is marked not loaded, so it is loaded again. Loading then starts with
	 * executeNextScheduledCatalog. Without a map it does nothing.
	 */
	public void refreshDataCatalogs() {
		logger.log("refreshDataCatalogs()", isLoggingEnabled(), Log.INFO);
		if(googleMap == null) return;

		clearMarkers();

		DataHolder.getScheduledFlags().clear();

		logger.log("lastDisplayType=" + lastDisplayType, isLoggingEnabled(), Log.INFO);

		// close the snippet on refresh unless closing is prevented or a polygon is shown
		if(!preventSnippetFromClosing && lastDisplayType != DisplayType.POLYGON) {
			onSnippetVisible(null, null, false, null, null, null);
		}

		// A read failure yields an empty string, so nothing is scheduled and no loading starts.
		String requestedCatalogs = getRequestedCatalogs();

		for(char c : requestedCatalogs.toCharArray()) {
			logger.log("scheduling flag:" + c, isLoggingEnabled(), Log.INFO);
			DataHolder.scheduleCatalog(c);
		}

		for(char c : requestedCatalogs.toCharArray()) {

			logger.log("checking flag:" + c, isLoggingEnabled(), Log.INFO);

			// Reusing loaded data requires both the loaded mark and matching md5 values, which the
			// handler branches copy after each load.
			if(DataHolder.isLoadedComplete(c) && DataHolder.getMd5CurrentByFlag(c).equals(DataHolder.getMd5LatestByFlag(c))) {
				logger.log("flag " + c + " completely loaded. Populating markers", isLoggingEnabled(), Log.INFO);
				populateItems(c);
				DataHolder.finishedProcessingOf(c);
			} else {
				DataHolder.setLoadedComplete(c, false);
			}
		}
		executeNextScheduledCatalog();
	}

	/**
	 * Pops the whole back stack immediately, so every overlay fragment added with addToBackStack
	 * goes; the map and snippet fragments were added without the back stack and stay.
	 */
	void removeOverlayedFragments() {
		logger.log("removeOverlayedFragments()", isLoggingEnabled(), Log.INFO);

		if(getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments().isEmpty()) {
			return;
		}

		logger.log("getSupportFragmentManager().getBackStackEntryCount()=="
				+ getSupportFragmentManager().getBackStackEntryCount(), isLoggingEnabled(), Log.INFO);

		while(getSupportFragmentManager().getBackStackEntryCount() > 0) {
			logger.log("popping backstack...", isLoggingEnabled(), Log.INFO);
			getSupportFragmentManager().popBackStackImmediate();
		}
	}

	public void resetTitle() {
		logger.log("resetTitle()", isLoggingEnabled(), Log.INFO);
		getSupportActionBar().setTitle(appTitle);
	}

	/**
	 * The parameter is stored as given: true keeps the snippet open during refreshDataCatalogs,
	 * false lets it close there.
	 */
	public void setPreventSnippetFromClosing(boolean closing) {
		preventSnippetFromClosing = closing;
	}

	/**
	 * Also updates appTitle, so resetTitle later restores this title rather than the original
	 * label.
	 */
	@Override
	public void setTitle(CharSequence title) {
		appTitle = title;
		getSupportActionBar().setTitle(appTitle);
	}

	/**
	 * Sets the dialog message for the flag, and an unknown flag throws. The dialog is then shown
	 * for the two non-catalog keys or while catalogs are still scheduled, and dismissed otherwise;
	 * for example, after the last catalog finishes and nothing is scheduled, the call closes it.
	 */
	void showOrHideProgressDialog(int flag) {
		logger.log("showOrHideProgressDialog(" + flag + ")", isLoggingEnabled(), Log.INFO);

		if (flag == FLAG_CHECKUPDATE) {
			progressDialog.setMessage(getString(R.string.check_update));
		} else if (flag == FLAG_DOWNLOAD_LICENSE) {
			progressDialog.setMessage(getString(R.string.downloading_license));
		} else if (flag == CatalogFlags.PARKSCHEINSTELLEN.getFlag()) {
			progressDialog.setMessage(getString(R.string.processing_parkscheinstellen));
		} else if (flag == CatalogFlags.PARK_AND_RIDE.getFlag()) {
			progressDialog.setMessage(getString(R.string.processing_park_and_ride));
		} else if (flag == CatalogFlags.KURZPARKZONEN.getFlag()) {
			progressDialog.setMessage(getString(R.string.processing_kurzparkzonen));
		} else if (flag == CatalogFlags.KURZPARKSTREIFEN.getFlag()) {
			progressDialog.setMessage(getString(R.string.processing_kurzparkstreifen));
		} else if (flag == CatalogFlags.ANRAINERPARKPLAETZE.getFlag()) {
			progressDialog.setMessage(getString(R.string.processing_anrainerparkplaetze));
		} else if (flag == CatalogFlags.GELTUNGSBEREICHE.getFlag()) {
			progressDialog.setMessage(getString(R.string.processing_geltungsbereiche));
		} else {
			throw new UnsupportedOperationException("Unknown progress dialog.");
		}
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		if (!DataHolder.hasScheduledCatalogs() && flag != FLAG_CHECKUPDATE && flag != FLAG_DOWNLOAD_LICENSE) {
			logger.log("progressDialog.dismiss()", isLoggingEnabled(), Log.INFO);
			dismissProgressDialog();
		} else {
			logger.log("progressDialog.show()", isLoggingEnabled(), Log.INFO);
			progressDialog.show();
		}
	}

	/**
	 * Every alert opened through this overload finishes the activity when closed, and none offers
	 * the Play button.
	 */
	final void showAlertDialog(String title, String message) {
		showAlertDialog(title, message, true, false);
	}
}
