/*
 * Works through the drawer items of a started map: catalogs and mode switch, map type, address
 * search, city centre and the information entries, then the street-name helpers those screens use.
 * Each map test starts MainActivity with the start test's helpers, picks a drawer entry by index
 * and clicks the resulting views. It then idles the main looper so posted work runs, and checks
 * the map, the snippet panel, the action bar title and the stored files. setUp starts the stub
 * server and empties the static DataHolder so that one test's catalogs do not leak into the next.
 */
package com.dradabex.kurzparkzonenwien;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.dradabex.kurzparkzonenwien.addressprocessing.StreetArrayAdapter;
import com.dradabex.kurzparkzonenwien.addressprocessing.StreetNameFactory;
import com.dradabex.kurzparkzonenwien.addressprocessing.StreetTextWatcher;
import com.dradabex.kurzparkzonenwien.addressprocessing.StreetsA;
import com.dradabex.kurzparkzonenwien.addressprocessing.StreetsG;
import com.dradabex.kurzparkzonenwien.addressprocessing.StreetsM;
import com.dradabex.kurzparkzonenwien.addressprocessing.StreetsNumbers;
import com.dradabex.kurzparkzonenwien.addressprocessing.StreetsO;
import com.dradabex.kurzparkzonenwien.addressprocessing.StreetsU;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.AppMode;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.DataHolder;
import com.dradabex.kurzparkzonenwien.mapprocessing.KpzPpzTileProvider;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.kurzparkzonenwien.persistence.PersistenceManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.dradabex.kurzparkzonenwien.AppTestSupport.context;
import static com.dradabex.kurzparkzonenwien.AppTestSupport.idleUntil;
import static com.dradabex.kurzparkzonenwien.MainActivityStartTest.awaitLoaded;
import static com.dradabex.kurzparkzonenwien.MainActivityStartTest.map;
import static com.dradabex.kurzparkzonenwien.MainActivityStartTest.markers;
import static com.dradabex.kurzparkzonenwien.MainActivityStartTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer items, from the map as the start brings it up, then the street rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
    /**
     * The address marker is expected exactly here, so the stub lookup for "Stephansplatz" must
     * return this position.
     */
    private static final LatLng STEPHANSPLATZ = new LatLng(48.2085, 16.3731);
    private final PersistenceManager persistenceManager = new PersistenceManager(context());

    @Before
    public void setUp() {
        // The server must run before the activity reads the base URL; the reset clears catalogs,
        // scheduled flags and stored checksums left by earlier tests.
        AppTestSupport.server();
        AppTestSupport.resetDataHolder();
    }

    private static CharSequence title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each click is followed by an idle so that work it posts to the main looper has run before
     * the next assertion.
     */
    private static void tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void catalogBoxesShowTheStoredFlagsAndLoadOrRemoveMarkersAndTheModeSwitchesTiles() throws Exception {
        // Starts from the stored catalog string "KFAS", which the boxes must mirror: outlets
        // unticked, park and ride and KPZ mode ticked.
        MainActivity activity = start("KFAS").get();
        // Drawer indices: app list 0 manual, 1 catalogs, 2 map type, 3 address search, 4 city
        // centre; information list 0 legal notice, 1 data privacy, 2 developer's apps, 3 this
        // app's store page.
        activity.selectAppRelatedListItem(1);
        idle();
        assertEquals(context().getString(R.string.act_title_catalog), title(activity));
        CheckBox outlets = activity.findViewById(R.id.catalog_parkscheinstellen);
        CheckBox parkAndRide = activity.findViewById(R.id.catalog_park_and_ride);
        RadioButton kpz = activity.findViewById(R.id.kpz_radioButton);
        assertFalse(outlets.isChecked());
        assertTrue(parkAndRide.isChecked() && kpz.isChecked());
        // The counts 3, 9 and 6 mean the stub data yields three park-and-ride markers and six
        // outlet markers.
        assertEquals(3, markers(activity).size());

        outlets.performClick();
        awaitLoaded(activity);
        // Each box change rewrites the stored string: ticking outlets adds a letter, unticking
        // park and ride removes one, and the PPZ switch drops one and adds another, giving "FAZG".
        assertEquals("KFASZ", persistenceManager.getFileData(FileType.CATALOGS));
        assertEquals(9, markers(activity).size());
        parkAndRide.performClick();
        awaitLoaded(activity);
        assertEquals("KFAZ", persistenceManager.getFileData(FileType.CATALOGS));
        assertEquals(6, markers(activity).size());

        // Switching to PPZ loads the permit areas, three in the stub data, and points the tile
        // provider at the permit-area tile set.
        tap(activity, R.id.ppz_radioButton);
        awaitLoaded(activity);
        assertFalse(kpz.isChecked());
        assertEquals("FAZG", persistenceManager.getFileData(FileType.CATALOGS));
        assertEquals(AppMode.PPZ, DataHolder.getAppMode());
        assertEquals(3, DataHolder.getGeltungsbereicheItemList().size());
        KpzPpzTileProvider tiles = ReflectionHelpers.getField(activity, "kpzPpzTileProvider");
        // getTileUrl builds url/zoom/x/y.png, so any x, y and zoom show which tile set the
        // provider uses.
        assertTrue(tiles.getTileUrl(2234, 1420, 12).toString().contains("/parkpickerlgeltungsbereichetiles/"));
        // After the switch, exactly one tile overlay is on the map.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(map(activity), "tileOverlays")).size());
    }

    @Test
    public void mapTypeAlternatesAndTheChoiceIsAppliedAtTheNextStart() throws Exception {
        MainActivity activity = start(null).get();
        // Item 2 toggles between normal and satellite; the choice is stored and read back at the
        // next start.
        activity.selectAppRelatedListItem(2);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(activity).getMapType());

        // DataHolder is emptied between the two starts, but the stored map type survives, so the
        // second start must take it from the file.
        AppTestSupport.resetDataHolder();
        MainActivity next = start(null).get();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(next).getMapType());
        next.selectAppRelatedListItem(2);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(next).getMapType());
        assertEquals(String.valueOf(GoogleMap.MAP_TYPE_NORMAL), persistenceManager.getFileData(FileType.SETTINGS_MAPTYPE));
    }

    @Test
    public void addressSearchShowsErrorsOrMovesToTheStreetWithMarkerAndZoneCheck() throws Exception {
        MainActivity activity = start(null).get();
        // the user has zoomed in on Vienna
        map(activity).animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(48.2, 16.37), 14f)));
        activity.selectAppRelatedListItem(3);
        idle();
        assertEquals(context().getString(R.string.act_title_address_search), title(activity));
        AutoCompleteTextView street = activity.findViewById(R.id.streetNames);

        // An empty field fails at once with the empty-street message.
        tap(activity, R.id.button_search_address);
        assertEquals(context().getString(R.string.address_search_err_street_empty), text(activity, R.id.address_search_error_message));
        street.setText("Nirgendwogasse");
        tap(activity, R.id.button_search_address);
        String notFound = String.format(context().getString(R.string.noStreetFoundMsg), "Nirgendwogasse");
        // An unknown street is looked up in the background, so the test waits for the message,
        // which has the typed name formatted into it.
        idleUntil(() -> notFound.equals(text(activity, R.id.address_search_error_message)));

        street.setText("Stephansplatz");
        tap(activity, R.id.button_search_address);
        // A found street closes the search screen, which the missing field shows.
        idleUntil(() -> activity.findViewById(R.id.streetNames) == null);
        // The address marker is the first marker on the map and sits exactly on the found
        // position.
        Marker addressMarker = (Marker) markers(activity).get(0);
        assertEquals(MainActivity.ADDRESS_MARKER, addressMarker.getTitle());
        assertEquals(STEPHANSPLATZ, addressMarker.getPosition());
        LatLng target = map(activity).getCameraPosition().target;
        // The camera keeps the marker's longitude but centres north of it.
        assertEquals(STEPHANSPLATZ.longitude, target.longitude, 1e-9);
        assertTrue(target.latitude > STEPHANSPLATZ.latitude);
        // The zone check then draws one polygon and opens the snippet titled with the first KPZ
        // zone, and the app title returns.
        assertEquals(1, map(activity).getPolygons().size());
        assertTrue(activity.findViewById(R.id.snippet_container).isShown());
        assertEquals(DataHolder.getKurzparkzonenItemList().get(0).getTitle(), text(activity, R.id.snptTxtVwTitle));
        assertEquals(context().getString(R.string.app_name), title(activity));
    }

    @Test
    public void cityCentreMovesTheCameraThereAndClosesTheSnippet() throws Exception {
        MainActivity activity = start(null).get();
        // Fetches the listener the activity registered on the map and calls it directly, as a tap
        // on STEPHANSPLATZ would.
        GoogleMap.OnMapClickListener tapOnMap = ReflectionHelpers.getField(map(activity), "onMapClickListener");
        tapOnMap.onMapClick(STEPHANSPLATZ);
        assertTrue(activity.findViewById(R.id.snippet_container).isShown());

        activity.selectAppRelatedListItem(4);
        // Item 4 moves the camera to this fixed city-centre point, hides the snippet and removes
        // the drawn polygon.
        assertEquals(new LatLng(48.21167860510698, 16.365892895859425), map(activity).getCameraPosition().target);
        assertFalse(activity.findViewById(R.id.snippet_container).isShown());
        assertTrue(map(activity).getPolygons().isEmpty());
    }

    @Test
    public void manualLegalNoticeStoreLinksAndDataPrivacyOpenFromTheDrawer() throws Exception {
        MainActivity activity = start(null).get();
        CharSequence appTitle = title(activity);
        activity.selectAppRelatedListItem(0);
        idle();
        assertEquals(context().getString(R.string.act_title_user_manual), title(activity));
        // Quit buttons close the manual and the legal notice and restore the app title; after
        // quitting, the legal notice button is gone from the layout.
        tap(activity, R.id.act_fragment_legal_notice_quit_button);
        assertEquals(appTitle, title(activity));
        activity.selectInformationListItem(0);
        idle();
        assertEquals(context().getString(R.string.act_title_legal_notice), title(activity));
        assertEquals("Version 1.0", text(activity, R.id.act_fragment_legal_notice_version_textview));
        tap(activity, R.id.act_fragment_legal_notice_quit_button);
        assertNull(activity.findViewById(R.id.act_fragment_legal_notice_quit_button));
        assertEquals(appTitle, title(activity));

        // With checkActivities on, starting an intent that nothing can handle fails, so each store
        // intent gets a resolver first; the test then reads the data of the started intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.dradabex.kurzparkzonenwien";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        activity.selectInformationListItem(3);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        String market = "market://search?q=pub:\"Example Publisher\"";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(market)), new ResolveInfo());
        activity.selectInformationListItem(2);
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());

        activity.selectInformationListItem(1);
        // Item 1 opens the consent screen with the force-display flag and finishes the map
        // activity.
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(DataPrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getBooleanExtra(DataPrivacyActivity.FORCE_DISPLAY_DATA_PRIVACY, false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void threeLettersFillTheSuggestionsOnceAndTypingAfreshRefillsThem() {
        StreetArrayAdapter adapter = new StreetArrayAdapter(context(), android.R.layout.simple_list_item_1);
        EditText field = new EditText(context());
        field.addTextChangedListener(new StreetTextWatcher(adapter));
        // Two letters load nothing; the third fills the adapter with the whole list for its
        // initial, a lower-case g giving the G list.
        field.append("gr");
        assertEquals(0, adapter.getCount());
        field.append("a");
        // Typing a fourth letter and deleting it leaves the count at the G list's length, so no
        // second load adds entries.
        field.append("b");
        field.getText().delete(3, 4);
        assertEquals(StreetsG.STREETS_G.length, adapter.getCount());

        // After clearing, three new letters load the M list in place of the G list.
        field.getText().clear();
        field.append("mar");
        assertEquals(StreetsM.STREETS_M.length, adapter.getCount());
    }

    @Test
    public void validatorKeepsAListedStreetAndClearsAnUnknownName() {
        AddressSearchFragment fragment = new AddressSearchFragment();
        // StreetValidator is an inner class, so it is built on a fragment instance that is never
        // attached.
        AutoCompleteTextView.Validator validator = fragment.new StreetValidator(fragment);
        assertTrue(validator.isValid("Mariahilfer Straße"));
        assertFalse(validator.isValid("Mariahilfer Weg"));
        // fixText turns an unlisted name into the empty string.
        assertEquals("", validator.fixText("Mariahilfer Weg").toString());
    }

    @Test
    public void streetListsAreChosenByCapitalOrUmlautAndDigitsGetTheNumberedStreets() {
        // assertSame checks that the factory returns the constant arrays themselves; an umlaut
        // maps to its base vowel's list, a digit to the numbered streets, and X to an empty array,
        // not null.
        assertSame(StreetsM.STREETS_M, StreetNameFactory.getStreetsWithLetter("M"));
        assertSame(StreetsA.STREETS_A, StreetNameFactory.getStreetsWithLetter("Ä"));
        assertSame(StreetsO.STREETS_O, StreetNameFactory.getStreetsWithLetter("Ö"));
        assertSame(StreetsU.STREETS_U, StreetNameFactory.getStreetsWithLetter("Ü"));
        assertSame(StreetsNumbers.STREETS_NUMBERS, StreetNameFactory.getStreetsWithLetter("1"));
        assertEquals(0, StreetNameFactory.getStreetsWithLetter("X").length);
    }
}
