/*
 * Robolectric tests of MainActivity's start-up: which catalogs load, when cached data is reused,
 * what happens without Play Services, how the camera position survives stop and start, and which
 * tiles the tile provider serves. start, awaitLoaded, map and markers are also used by
 * MapInteractionTest. start optionally stores a catalog string, builds the activity through setup,
 * and idles until the map exists and the download and collector tasks have finished. Each test
 * first starts the stub server and resets DataHolder, whose lists are reached statically and so
 * are shared across activities.
 */
package com.dradabex.kurzparkzonenwien;

import android.app.AlertDialog;

import com.androidmapsextensions.GoogleMap;
import com.dradabex.kurzparkzonenwien.dataprocessing.UrlDefinitions;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static com.dradabex.kurzparkzonenwien.AppTestSupport.context;
import static com.dradabex.kurzparkzonenwien.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    /**
     * Reads the files MainActivity persists, so the tests can check what it stored.
     */
    private final PersistenceManager persistenceManager = new PersistenceManager(context());

    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.resetDataHolder();
    }

    /**
     * Starts the map with the given catalogs and waits until every catalog is loaded.
     */
    static ActivityController<MainActivity> start(String catalogs) throws Exception {
        AppTestSupport.installPlayServices();
        // With null nothing is written, so the activity uses whatever is already persisted; after
        // start(null) the stored value is "KFA".
        if (catalogs != null) {
            new PersistenceManager(context()).persist(catalogs, FileType.CATALOGS);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitLoaded(controller.get());
        return controller;
    }

    static void awaitLoaded(MainActivity activity) {
        // The task fields are read by reflection under these names, so renaming them in
        // MainActivity breaks every test that starts the activity. The loop ends only when the map
        // is set, both tasks are null and no catalog is still scheduled.
        idleUntil(() -> map(activity) != null && ReflectionHelpers.getField(activity, "downloadMd5SumTask") == null
                && !DataHolder.hasScheduledCatalogs() && ReflectionHelpers.getField(activity, "dataCollectorTask") == null);
    }

    static GoogleMap map(MainActivity activity) {
        // Null when Play Services were not installed, as the missing-services test expects.
        return ReflectionHelpers.getField(activity, "googleMap");
    }

    static List<?> markers(MainActivity activity) {
        // The markers the extension map currently holds, which depend on the visible region rather
        // than on the whole point catalog.
        return ReflectionHelpers.getField(map(activity), "markers");
    }

    @Test
    public void startLoadsTheDefaultCatalogsAndShowsPointCatalogsAsMarkers() throws Exception {
        MainActivity activity = start(null).get();
        assertEquals("KFA", persistenceManager.getFileData(FileType.CATALOGS));
        assertEquals(4, DataHolder.getKurzparkzonenItemList().size());
        assertEquals(3, DataHolder.getKurzparkstreifenItems().size());
        assertEquals(2, DataHolder.getAnrainerparkplaetzeItems().size());
        // The default catalogs place no markers, and exactly one tile overlay is added.
        assertEquals(0, markers(activity).size());
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(map(activity), "tileOverlays")).size());

        AppTestSupport.resetDataHolder();
        // Adding the point catalogs Z and S to the defaults yields nine markers from the stub
        // data.
        MainActivity withPoints = start("KFAZS").get();
        assertEquals(9, markers(withPoints).size());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(withPoints).getMapType());
    }

    @Test
    public void unchangedChecksumsLoadTheCatalogFromTheCache() throws Exception {
        start("K");
        assertEquals(4, DataHolder.getKurzparkzonenItemList().size());
        String cached = persistenceManager.getFileData(FileType.KURZPARKZONEN);
        // Cuts the cached zone data after its first '~', leaving a single zone record. The second
        // start sees one zone only if it reads this cache instead of downloading again, which it
        // does while the server checksum is unchanged.
        persistenceManager.persist(cached.substring(0, cached.indexOf('~') + 1), FileType.KURZPARKZONEN);

        AppTestSupport.resetDataHolder();
        start("K");
        assertEquals(1, DataHolder.getKurzparkzonenItemList().size());
    }

    @Test
    public void missingPlayServicesShowTheirAlertAndNoMap() {
        // installPlayServices is not called here, so the activity shows the Play Services alert
        // and never sets googleMap.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.google_play_services_missing_title), shadowOf(dialog).getTitle());
        assertNull(map(activity));
    }

    @Test
    public void cameraPositionIsStoredOnStopAndRestoredAfterTheNextStart() throws Exception {
        ActivityController<MainActivity> controller = start(null);
        map(controller.get()).animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(48.2, 16.37), 14f)));
        // On stop the camera is written as latitude;longitude;zoom, so this position is stored as
        // "48.2;16.37;14.0".
        controller.stop();
        assertEquals("48.2;16.37;14.0", persistenceManager.getFileData(FileType.CAMERA_POSITION));

        controller.start();
        // The same controller is restarted and loading is awaited before the restored position is
        // compared.
        awaitLoaded(controller.get());
        CameraPosition restored = map(controller.get()).getCameraPosition();
        assertEquals(new LatLng(48.2, 16.37), restored.target);
        assertEquals(14f, restored.zoom, 0f);
    }

    @Test
    public void tileProviderFollowsTheModeAndServesTheServersTiles() throws Exception {
        // Catalog G selects the permit-area tiles. The URL layout is base/zoom/x/y.png, so
        // getTileUrl(2234, 1420, 12) maps to 12/2234/1420.png.
        MainActivity activity = start("G").get();
        KpzPpzTileProvider provider = ReflectionHelpers.getField(activity, "kpzPpzTileProvider");
        assertEquals(UrlDefinitions.BASE_URL + "/parkpickerlgeltungsbereichetiles/12/2234/1420.png",
                provider.getTileUrl(2234, 1420, 12).toString());
        // getTile must return exactly the bytes of the stub server's file for that tile.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/parkpickerlgeltungsbereichetiles/12/2234/1420.png")),
                provider.getTile(2234, 1420, 12).data);
        // The base URL points at the loopback address, so the tile above is fetched from the local
        // stub server.
        assertTrue(UrlDefinitions.BASE_URL.startsWith("http://127.0.0.1:"));
    }
}
