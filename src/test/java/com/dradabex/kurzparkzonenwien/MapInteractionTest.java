/*
 * Drives MainActivity's map through its own listeners and checks what the snippet panel and
 * highlight shapes show after taps, marker clicks, camera moves and location events. No real map
 * is rendered, so tap and click fetch the listener the activity registered on the extension map by
 * reflection and call it directly. The other helpers read back the snippet's title, text, view
 * visibility and shape counts. Every test starts the activity with MainActivityStartTest.start and
 * a catalog string, and relies on the stub server's data for its fixed coordinates. DataHolder is
 * reset before each test because its item lists are shared statically.
 */
package com.dradabex.kurzparkzonenwien;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.kurzparkzonenwien.persistence.PersistenceManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.dradabex.kurzparkzonenwien.AppTestSupport.context;
import static com.dradabex.kurzparkzonenwien.MainActivityStartTest.map;
import static com.dradabex.kurzparkzonenwien.MainActivityStartTest.markers;
import static com.dradabex.kurzparkzonenwien.MainActivityStartTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapInteractionTest {
    /**
     * The four points are set against the stub data: inside a district 1 zone, inside a zone valid
     * only from 2099, on a short-parking strip, and outside every zone.
     */
    private static final LatLng STEPHANSPLATZ = new LatLng(48.2085, 16.3731);
    private static final LatLng FAVORITEN_PLANNED_ZONE = new LatLng(48.1740, 16.3775);
    private static final LatLng ON_SCHLOSSHOFER_STRASSE = new LatLng(48.25820, 16.40115);
    private static final LatLng PRATER = new LatLng(48.2050, 16.4100);

    /**
     * Each test assigns this before calling any helper, because every helper dereferences it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.resetDataHolder();
    }

    private void tap(LatLng point) {
        // Stands in for a user tap by invoking the listener MainActivity set on the map.
        GoogleMap.OnMapClickListener listener = ReflectionHelpers.getField(map(activity), "onMapClickListener");
        listener.onMapClick(point);
    }

    private boolean click(Marker marker) {
        // Returns the listener's result; true means the activity consumed the click.
        GoogleMap.OnMarkerClickListener listener = ReflectionHelpers.getField(map(activity), "onMarkerClickListener");
        return listener.onMarkerClick(marker);
    }

    private Marker markerTitled(String title) {
        // Linear search in which the first marker with an equal title wins. The AssertionError
        // fails the test when none matches.
        for (Object marker : markers(activity)) {
            if (title.equals(((Marker) marker).getTitle())) return (Marker) marker;
        }
        throw new AssertionError("no marker " + title);
    }

    private String snippetTitle() {
        // Title and text come from the two text views of the snippet panel, not from the marker.
        return ((TextView) activity.findViewById(R.id.snptTxtVwTitle)).getText().toString();
    }

    private String snippetText() {
        return ((TextView) activity.findViewById(R.id.snptTxtVwText)).getText().toString();
    }

    private boolean shown(int id) {
        // Only VISIBLE counts, so both INVISIBLE and GONE read as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int shapes() {
        // Counts polygons and polylines together, for checks that expect exactly one highlight or
        // none.
        return map(activity).getPolygons().size() + map(activity).getPolylines().size();
    }

    @Test
    public void tapOnTheMapChecksTheZoneThere() throws Exception {
        activity = start(null).get();

        // A zone hit opens the snippet with the zone title and district, outlines the zone as one
        // polygon, and hides the route button.
        tap(STEPHANSPLATZ);
        assertTrue(shown(R.id.snippet_container));
        assertEquals(context().getString(R.string.KPZ_TITLE), snippetTitle());
        assertTrue(snippetText().contains("Bezirk: 1"));
        assertEquals(1, map(activity).getPolygons().size());
        assertFalse(shown(R.id.routeButtonLayout));

        // The zone valid from 2099 is titled as expired with its start date. The previous outline
        // is replaced rather than added to, so exactly one shape remains.
        tap(FAVORITEN_PLANNED_ZONE);
        assertTrue(snippetTitle().contains(context().getString(R.string.message_expired) + " 01.01.2099"));
        assertEquals(1, shapes());

        // A strip hit shows the strip title and street, offers a route, draws one polyline and
        // removes the zone polygon.
        tap(ON_SCHLOSSHOFER_STRASSE);
        assertEquals(context().getString(R.string.KPS_TITLE), snippetTitle());
        assertTrue(snippetText().contains("Schloßhofer Straße"));
        assertTrue(shown(R.id.routeButtonLayout));
        assertEquals(1, map(activity).getPolylines().size());
        assertEquals(0, map(activity).getPolygons().size());

        // Outside every zone the no-zone texts appear and all shapes are removed.
        tap(PRATER);
        assertEquals(context().getString(R.string.no_zone_found_title), snippetTitle());
        assertEquals(context().getString(R.string.no_kurzparkzone_found), snippetText());
        assertEquals(0, shapes());
    }

    @Test
    public void tapWhereTwoPermitAreasOverlapListsBoth() throws Exception {
        // With catalog G a tap checks permit areas. This point lies in both Neubau and Josefstadt:
        // both names are listed, yet a single polygon is drawn.
        activity = start("G").get();
        tap(new LatLng(48.2067, 16.3480));
        assertTrue(snippetText().contains("Parkpickerl 7. Bezirk Neubau"));
        assertTrue(snippetText().contains("Parkpickerl 8. Bezirk Josefstadt"));
        assertEquals(1, map(activity).getPolygons().size());

        tap(PRATER);
        // In permit-area mode the empty result uses its own text, distinct from the zone-mode one.
        assertEquals(context().getString(R.string.no_geltungsbereich_found), snippetText());
    }

    @Test
    public void tapOnAMarkerOpensItsSnippet() throws Exception {
        activity = start("KZS").get();

        // Clicking the point marker is consumed. Its snippet begins with address and type, the
        // route button shows, and the Park and Ride link row stays hidden.
        assertTrue(click(markerTitled(context().getString(R.string.PS_TITLE))));
        assertTrue(snippetText().startsWith("Adresse: 1010 Wien, Stephansplatz 4\nTyp: Trafik"));
        assertTrue(shown(R.id.routeButtonLayout));
        assertFalse(shown(R.id.parkAndRideLinkLayout));

        // A Park and Ride marker shows the link row, and pressing the link button starts a VIEW
        // intent with that marker's web link.
        click(markerTitled(context().getString(R.string.PR_TITLE)));
        assertTrue(snippetText().contains("Park & Ride: Ja"));
        assertTrue(shown(R.id.parkAndRideLinkLayout));
        activity.findViewById(R.id.parking_location_park_and_ride_button).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("https://parkandride.example/"));

        // After moving to an address and hiding the panel, clicking the address marker checks the
        // zone at that address, as a map tap there would.
        activity.animateToAddress(STEPHANSPLATZ);
        activity.hideSnippetView();
        click(markerTitled(MainActivity.ADDRESS_MARKER));
        assertEquals(context().getString(R.string.KPZ_TITLE), snippetTitle());
        assertEquals(1, map(activity).getPolygons().size());
    }

    @Test
    public void cameraMoveShowsTheMarkersOfTheVisibleRegion() throws Exception {
        activity = start("Z").get();
        // Catalog Z alone places six markers at the initial camera view.
        assertEquals(6, markers(activity).size());

        map(activity).animateCamera(CameraUpdateFactory.newLatLngZoom(STEPHANSPLATZ, 15));
        // Zooming in keeps only markers inside the visible region, which leaves four near
        // Stephansplatz.
        assertEquals(4, markers(activity).size());

        LatLng leopoldau = new LatLng(48.2740, 16.4500);
        map(activity).animateCamera(CameraUpdateFactory.newLatLngZoom(leopoldau, 15));
        assertEquals(1, markers(activity).size());
        // The single marker left near Leopoldau is exactly at the new camera target.
        assertEquals(leopoldau, ((Marker) markers(activity).get(0)).getPosition());
    }

    @Test
    public void myLocationButtonMovesToTheFixAndChecksTheZone() throws Exception {
        // The permission is granted and GPS is enabled before start, so the activity turns on the
        // my-location layer.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity = start(null).get();
        assertTrue(map(activity).isMyLocationEnabled());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(STEPHANSPLATZ.latitude);
        fix.setLongitude(STEPHANSPLATZ.longitude);
        // Feeds a fix at Stephansplatz and drains the main looper so the activity receives it
        // before the button is pressed.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        GoogleMap.OnMyLocationButtonClickListener button = ReflectionHelpers.getField(map(activity), "onMyLocationButtonClickListener");
        // The button click is consumed, and the activity checks the zone at the fix and outlines
        // it.
        assertTrue(button.onMyLocationButtonClick());
        assertEquals(context().getString(R.string.KPZ_TITLE), snippetTitle());
        assertEquals(1, map(activity).getPolygons().size());
    }

    @Test
    public void deniedPermissionKeepsTheLocationLayerOff() throws Exception {
        activity = start(null).get();
        // Without a prior grant, start requests fine location. Answering request code 1 with a
        // denial must leave the layer off.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(map(activity).isMyLocationEnabled());
    }

    @Test
    public void locationOffShowsTheHintScreenOnceUntilTurnedOff() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // The permission is granted but both providers are off, so start pushes the location hint
        // onto the back stack.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<MainActivity> controller = start(null);
        activity = controller.get();
        assertFalse(map(activity).isMyLocationEnabled());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The hint's button opens the system location settings and pops the hint.
        activity.findViewById(R.id.act_fragment_location_button).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Stopping and starting the same activity does not show the hint again.
        controller.stop();
        controller.start();
        MainActivityStartTest.awaitLoaded(activity);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity = start(null).get();
        // Ticking the hint's checkbox persists "Y" as GPS_FRAGMENT_STATUS. The checkbox is found
        // by walking the view tree from the hint's root view.
        findCheckBox(activity.findViewById(R.id.act_fragment_location_button).getRootView()).performClick();
        assertEquals("Y", new PersistenceManager(context()).getFileData(FileType.GPS_FRAGMENT_STATUS));
        activity.findViewById(R.id.act_fragment_legal_notice_quit_button).performClick();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Once "Y" is stored, a fresh activity shows no hint.
        activity = start(null).get();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void inKpzModeALineNearThePointWinsOverTheZoneAroundIt() throws Exception {
        activity = start(null).get();
        // Adds to DataHolder's Anrainerparkplaetze list a line running along latitude 48.2084.
        // Stephansplatz is 0.0001 degrees north of it, so that tap opens the line's snippet. The
        // later tap at 48.2088 is 0.0004 degrees away and falls back to the zone around it.
        com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolylineOptions line = new com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolylineOptions();
        line.add(new LatLng(48.2084, 16.3725)).add(new LatLng(48.2084, 16.3740));
        line.setTitle("Kurzparkstreifen am Stephansplatz");
        line.setSnippetData("");
        com.dradabex.kurzparkzonenwien.dataprocessing.model.DataHolder.getAnrainerparkplaetzeItems().add(line);

        tap(STEPHANSPLATZ);
        assertEquals("Kurzparkstreifen am Stephansplatz", snippetTitle());
        tap(new LatLng(48.2088, 16.3731));
        assertEquals(context().getString(R.string.KPZ_TITLE), snippetTitle());
    }

    private static View findCheckBox(View view) {
        // Depth-first search that returns the first CheckBox found, or null when the tree has
        // none.
        if (view instanceof CheckBox) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findCheckBox(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void routeButtonStartsDirectionsOnlyWithGpsAndADestination() throws Exception {
        LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity = start("Z").get();
        View routeButton = activity.findViewById(R.id.parking_location_snippet_route_button);
        // Clears activities started during start-up, so the null check below sees only what the
        // button starts.
        shadowOf(activity).clearNextStartedActivities();

        // With no snippet open there is no destination, so the button only shows the
        // location-provider toast and starts nothing.
        routeButton.performClick();
        assertEquals(context().getString(R.string.enable_location_provider), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(markerTitled(context().getString(R.string.PS_TITLE)));
        routeButton.performClick();
        // With the point marker as the destination, the directions intent ends in its coordinates
        // as daddr=latitude,longitude.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("daddr=48.2082,16.372"));
    }
}
