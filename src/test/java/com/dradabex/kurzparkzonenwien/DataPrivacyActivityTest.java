/*
 * Drives the consent screen against the local stub server: granting consent, confirming with
 * nothing ticked, cancelling, a failed post, and revoking. Each test launches the activity through
 * launch(), clicks its views, then runs the main looper with idleUntil until the background post
 * has finished. It then checks the consents the server holds, keyed by unique id, and the files
 * the PersistenceManager keeps. The server is one instance per JVM, so tests compare counts or
 * seed their own ids rather than assume an empty server.
 */
package com.dradabex.kurzparkzonenwien;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;

import com.dradabex.kurzparkzonenwien.dataprocessing.PostDataPrivacyConsentTask;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.kurzparkzonenwien.persistence.PersistenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.ParkDataServer;

import static com.dradabex.kurzparkzonenwien.AppTestSupport.context;
import static com.dradabex.kurzparkzonenwien.AppTestSupport.idleUntil;
import static com.dradabex.kurzparkzonenwien.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataPrivacyActivityTest {
    /**
     * server() returns the single stub server and points the base URL at it before any activity is
     * built.
     */
    private final ParkDataServer server = server();
    private final PersistenceManager persistenceManager = new PersistenceManager(context());

    /**
     * With fromMainActivity set, the screen is asked to show itself even when consent is already
     * stored; setup() runs the activity through create, start and resume.
     */
    private DataPrivacyActivity launch(boolean fromMainActivity) {
        Intent intent = new Intent(context(), DataPrivacyActivity.class);
        if (fromMainActivity) {
            intent.putExtra(DataPrivacyActivity.FORCE_DISPLAY_DATA_PRIVACY, true);
        }
        return Robolectric.buildActivity(DataPrivacyActivity.class, intent).setup().get();
    }

    @Test
    public void acceptedConsentIsStoredOnTheServerAndOpensTheMap() throws Exception {
        DataPrivacyActivity activity = launch(false);
        activity.findViewById(R.id.data_privacy_activity_datacheckbox).performClick();
        activity.findViewById(R.id.button_data_privacy_confirm).performClick();

        // The consent post runs in the background, so the main looper keeps running until the
        // activity finishes.
        idleUntil(activity::isFinishing);
        String uniqueId = persistenceManager.getFileData(FileType.UNIQUE_ID);
        // The unique id that the app stored locally keys the server record; its body must carry
        // the status "V1A", and the same value is stored locally.
        assertTrue(server.getConsents().get(uniqueId).contains("\"personalizedStatus\":\"V1A\""));
        assertEquals("V1A", persistenceManager.getFileData(FileType.DATA_PRIVACY_CHECKBOX));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With consent stored, a normal launch finishes at once and goes on to the map without
        // showing the form.
        DataPrivacyActivity again = launch(false);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmingWithNothingTickedOnlyShowsAToast() {
        // The server keeps consents from earlier tests, so the count before the click is compared
        // instead of zero.
        int consents = server.getConsents().size();
        DataPrivacyActivity activity = launch(false);
        activity.findViewById(R.id.button_data_privacy_confirm).performClick();

        // Without a ticked box the click only shows the toast: the screen stays open and nothing
        // reaches the server.
        assertEquals(context().getString(R.string.no_checkbox_checked), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(consents, server.getConsents().size());
    }

    @Test
    public void cancelClosesTheScreenWithoutOpeningTheMap() {
        DataPrivacyActivity activity = launch(false);
        activity.findViewById(R.id.button_data_privacy_cancel).performClick();
        // Cancel finishes the screen without starting any activity, so no map opens.
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aServerFailureShowsTheFailureToastAndStoresNothing() throws Exception {
        DataPrivacyActivity activity = launch(false);
        activity.findViewById(R.id.data_privacy_activity_datacheckbox).performClick();
        // The click has to happen while the port is closed; withServerDown serves again on the
        // same port afterwards, even when the wait fails.
        AppTestSupport.withServerDown(() -> {
            activity.findViewById(R.id.button_data_privacy_confirm).performClick();
            idleUntil(() -> context().getString(R.string.datapostfail).equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(activity.isFinishing());
        // A failed post leaves the stored consent empty and keeps the screen open.
        assertEquals("", persistenceManager.getFileData(FileType.DATA_PRIVACY_CHECKBOX));
    }

    @Test
    public void revokingDeletesTheConsentOnTheServerAndLocally() throws Exception {
        // Seeds a stored consent both locally and on the server; the server record's auth code
        // joins the two auth resource strings.
        persistenceManager.persist("V1A", FileType.DATA_PRIVACY_CHECKBOX);
        persistenceManager.persist("revoke-id", FileType.UNIQUE_ID);
        server.getConsents().put("revoke-id", "{\"authCode\":\"" + context().getString(R.string.auth_first_numbers)
                + context().getString(R.string.auth_last_numbers) + "\", \"uniqueId\":\"revoke-id\", \"personalizedStatus\":\"V1A\"}");

        // Only the forced display shows the delete-all box, and ticking it unticks the consent
        // box.
        DataPrivacyActivity activity = launch(true);
        CheckBox deleteAll = activity.findViewById(R.id.data_privacy_activity_deleteallcheckbox);
        assertTrue(deleteAll.isShown());
        deleteAll.performClick();
        assertFalse(((CheckBox) activity.findViewById(R.id.data_privacy_activity_datacheckbox)).isChecked());
        activity.findViewById(R.id.button_data_privacy_confirm).performClick();

        idleUntil(activity::isFinishing);
        // Revoking removes the server record and empties both local files.
        assertFalse(server.getConsents().containsKey("revoke-id"));
        assertEquals("", persistenceManager.getFileData(FileType.DATA_PRIVACY_CHECKBOX));
        assertEquals("", persistenceManager.getFileData(FileType.UNIQUE_ID));
    }

    @Test
    public void aDeleteStartedWithoutAuthCodeReachesTheServer() {
        // The record's auth code is empty, so the test shows that a delete still goes through.
        server.getConsents().put("no-code-id", "{\"authCode\":\"\", \"uniqueId\":\"no-code-id\"}");
        List<Integer> results = new ArrayList<>();
        // Collects the what code of each message the task posts back, on the main looper that
        // idleUntil runs.
        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                results.add(message.what);
            }
        };
        // Runs the task directly with the id and the delete action, outside any activity.
        new PostDataPrivacyConsentTask(context(), resultHandler).execute("no-code-id", PostDataPrivacyConsentTask.DELETE);

        idleUntil(() -> !results.isEmpty());
        // The first message reports the delete code, and the record is gone from the server.
        assertEquals(PostDataPrivacyConsentTask.DELETE_ID, (int) results.get(0));
        assertFalse(server.getConsents().containsKey("no-code-id"));
    }
}
