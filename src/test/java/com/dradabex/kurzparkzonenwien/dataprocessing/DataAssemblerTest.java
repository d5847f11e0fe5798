/*
 * Checks how DataAssembler turns the server's text format into map objects in DataHolder. A
 * record's label part holds keys and values separated by §, and a '$' separates it from
 * latitude|longitude pairs. Polygon and line records end with '~', while point records follow each
 * other directly. assemble runs the assembler synchronously, then idles the main looper so that
 * the completion message sent to handler is recorded in handled.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.androidmapsextensions.MarkerOptions;
import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.DataHolder;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.KurzparkstreifenPropertyHolder;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.KurzparkzonenPropertyHolder;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.ParkAndRidePropertyHolder;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.PropertyHolder;
import com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolygonOptions;
import com.dradabex.kurzparkzonenwien.datatypes.ExtendedPolylineOptions;
import com.dradabex.kurzparkzonenwien.exception.AsyncTaskInterruptedException;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dradabex.kurzparkzonenwien.AppTestSupport.context;
import static com.dradabex.kurzparkzonenwien.AppTestSupport.resetDataHolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataAssemblerTest {
    /**
     * The what code of every message the assembler sends, in arrival order.
     */
    private final List<Integer> handled = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            handled.add(message.what);
        }
    };

    @Before
    public void setUp() {
        resetDataHolder();
    }

    private void assemble(PropertyHolder propertyHolder, String data) throws Exception {
        new DataAssembler(handler, context(), propertyHolder).assembleObjects(data);
        // The assembler's messages are queued on the main looper; idling delivers them before the
        // assertions run.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pointsBecomeMarkersWithTranslatedFlagsAndWebLink() throws Exception {
        // Known keys become translated labels, and Y and N become the localized yes and no. A web
        // link becomes the marker's data, while the second record has none and its data stays
        // null.
        assemble(new ParkAndRidePropertyHolder(),
                "BEZEICHNUNG\u00a7P+R Siebenhirten\u00a7PARK_AND_RIDE\u00a7Y\u00a7BEHINDERTENPARKPL\u00a7N\u00a7WEBLINK_WK_DE\u00a7https://pr.example/siebenhirten$48.1302|16.3105|"
                        + "BEZEICHNUNG\u00a7P+R Leopoldau\u00a7UNBEKANNT\u00a7x$48.2772|16.4515|");

        List<MarkerOptions> markers = DataHolder.getPointItemsByFlag('S');
        assertEquals(2, markers.size());
        MarkerOptions first = markers.get(0);
        assertEquals(new LatLng(48.1302, 16.3105), first.getPosition());
        assertEquals(context().getString(R.string.PR_TITLE), first.getTitle());
        assertTrue(first.getSnippet().contains("</b> " + context().getString(R.string.abfrage_ja) + "<br />"));
        assertTrue(first.getSnippet().contains("</b> " + context().getString(R.string.abfrage_nein) + "<br />"));
        assertEquals("https://pr.example/siebenhirten", first.getData());
        assertEquals(null, markers.get(1).getData());
        assertEquals(new LatLng(48.2772, 16.4515), markers.get(1).getPosition());
        // Point catalogs report completion with 'S', the same flag the markers are stored under.
        assertEquals('S', (int) handled.get(0));
    }

    @Test
    public void polygonsTakeTheFirstRingAndMarkZonesValidInTheFutureAsExpired() throws Exception {
        // The first record has a further '$' section after its ring, but only the ring's three
        // points are kept. Start dates are shown as dd.MM.yyyy: 2012-10-01Z becomes 01.10.2012 in
        // green, and the future date 2099-01-01 turns red with an expired title. The unparsable
        // value is shown unchanged with the normal title.
        assemble(new KurzparkzonenPropertyHolder(),
                "BEZIRK\u00a71\u00a7GUELTIG_VON\u00a72012-10-01Z$48.20|16.36|48.21|16.37|48.20|16.38|$1|1|2|2|3|3|~"
                        + "BEZIRK\u00a710\u00a7GUELTIG_VON\u00a72099-01-01$48.17|16.37|48.18|16.38|48.17|16.39|~"
                        + "BEZIRK\u00a74\u00a7GUELTIG_VON\u00a7irgendwann$48.19|16.36|48.195|16.37|48.19|16.38|~");

        List<ExtendedPolygonOptions> zones = DataHolder.getKurzparkzonenItemList();
        assertEquals(3, zones.size());
        assertEquals(3, zones.get(0).getPoints().size());
        assertEquals(new LatLng(48.20, 16.38), zones.get(0).getPoints().get(2));
        assertEquals(context().getString(R.string.KPZ_TITLE), zones.get(0).getTitle());
        assertTrue(zones.get(0).getSnippetData().contains("<font color=\"#00610e\"> 01.10.2012</font>"));

        assertTrue(zones.get(1).getTitle().contains(context().getString(R.string.message_expired) + " 01.01.2099"));
        assertTrue(zones.get(1).getSnippetData().contains("<font color=\"red\"> 01.01.2099</font>"));

        assertTrue(zones.get(2).getSnippetData().contains("</b> irgendwann<br />"));
        assertEquals(context().getString(R.string.KPZ_TITLE), zones.get(2).getTitle());
    }

    @Test
    public void aLastPolygonWithoutClosingTildeEndsTheData() throws Exception {
        DataAssembler assembler = new DataAssembler(handler, context(), new KurzparkzonenPropertyHolder());
        // Runs on its own thread and is cancelled after at most two seconds, so the test ends even
        // if the unterminated last record keeps assembly from returning. The exception raised by
        // cancelling is expected.
        Thread assembling = new Thread(() -> {
            try {
                assembler.assembleObjects("BEZIRK\u00a71$48.20|16.36|48.21|16.37|48.20|16.38|~BEZIRK\u00a710$48.17|16.37|48.18|16.38|48.17|16.39|");
            } catch (AsyncTaskInterruptedException stoppedByTheTest) {
            }
        });
        assembling.start();
        assembling.join(2000);
        assembler.onAsyncTaskCancelled();
        assembling.join();

        List<ExtendedPolygonOptions> zones = DataHolder.getKurzparkzonenItemList();
        // Both records must be stored, including the last one without a closing '~'.
        assertEquals(2, zones.size());
        assertEquals(new LatLng(48.17, 16.39), zones.get(1).getPoints().get(2));
    }

    @Test
    public void linesKeepEveryPointAndTheirLabels() throws Exception {
        // Line records keep every point, and each label becomes a bold translated key, the value
        // and a <br /> followed by a newline.
        assemble(new KurzparkstreifenPropertyHolder(),
                "STRNAM\u00a7Wagramer Stra\u00dfe\u00a7DAUER\u00a72 Stunden$48.2301|16.4301|48.2310|16.4320|48.2320|16.4330|~");

        List<ExtendedPolylineOptions> lines = DataHolder.getKurzparkstreifenItems();
        assertEquals(1, lines.size());
        assertEquals(3, lines.get(0).getPoints().size());
        assertEquals(context().getString(R.string.KPS_TITLE), lines.get(0).getTitle());
        assertEquals("<b>" + context().getString(R.string.KPS_STRNAM) + "</b> Wagramer Stra\u00dfe<br />\n<b>"
                + context().getString(R.string.KPS_DAUER) + "</b> 2 Stunden<br />\n", lines.get(0).getSnippetData());
        // Assembling lines must add nothing to the zone list.
        assertFalse(DataHolder.getKurzparkzonenItemList().size() > 0);
    }

    @Test
    public void numberedLabelsResolveToTheirStrings() {
        // Pins these generated resource ids to fixed values, and checks that a fixed id resolves
        // to a string beginning with Geltungsbereich.
        assertEquals(R.string.exception_connection_to_server_failed, 0x7f0e0060);
        assertEquals(R.string.exception_persistence_error, 0x7f0e006a);
        assertTrue(context().getString(0x7f0e00b7).startsWith("Geltungsbereich"));
    }
}
