/*
 * These tests run DataCollectorTask under Robolectric against the park-data server that
 * AppTestSupport provides, and they seed or read its cache through PersistenceManager. The task
 * reports back by posting Messages to a handler on the main looper, and the tests collect those
 * Messages in a list. In the first test the task cannot reach the server, and the outcome depends
 * on the cached checksum: what=1 with a warning and the cached zones loaded, or what=2 with
 * NoDataAvailableException. The second test runs the background step on an already interrupted
 * thread against a server whose catalog fails the checksum, and checks that the cache still holds
 * its seeded values.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradabex.kurzparkzonenwien.AppTestSupport;
import com.dradabex.kurzparkzonenwien.R;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.DataHolder;
import com.dradabex.kurzparkzonenwien.dataprocessing.model.KurzparkzonenPropertyHolder;
import com.dradabex.kurzparkzonenwien.exception.NoDataAvailableException;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.kurzparkzonenwien.persistence.PersistenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import stubs.ParkDataServer;

import static com.dradabex.kurzparkzonenwien.AppTestSupport.context;
import static com.dradabex.kurzparkzonenwien.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataCollectorTaskTest {
    /**
     * Filled only by resultHandler on the main looper and drained by collectWhileServerIsDown.
     */
    private final List<Message> results = new ArrayList<>();
    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Message.obtain copies the message because the Looper recycles the original once
            // handleMessage returns, which would clear what and obj.
            results.add(Message.obtain(message));
        }
    };
    private final Handler mapHandler = new Handler(Looper.getMainLooper());
    private final PersistenceManager persistenceManager = new PersistenceManager(context());
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        AppTestSupport.server();
        AppTestSupport.resetDataHolder();
    }

    /**
     * Runs the task with the server unreachable and idles the main looper until at least one
     * result is posted, then returns the first result.
     */
    private Message collectWhileServerIsDown() {
        AppTestSupport.withServerDown(() -> {
            new DataCollectorTask(context(), mapHandler, resultHandler, new KurzparkzonenPropertyHolder()).execute();
            idleUntil(() -> !results.isEmpty());
        });
        // Removing the message leaves the list empty when one message came in, so the next call
        // waits for a new result instead of returning at once.
        return results.remove(0);
    }

    @Test
    public void unreachableServerFallsBackToTheCacheWithAWarningElseReportsNoData() throws Exception {
        // The test expects this cache to give one zone item, together with a 32-hex-digit
        // checksum.
        persistenceManager.persist("BEZIRK\u00a71$48.20|16.36|48.21|16.37|48.20|16.38|~", FileType.KURZPARKZONEN);
        persistenceManager.persist("0123456789abcdef0123456789abcdef", FileType.MD5_KURZPARKZONEN);
        Message warning = collectWhileServerIsDown();
        // what=1 means the task fell back to the cache: the result carries the timeout warning and
        // DataHolder holds the one cached zone.
        assertEquals(1, warning.what);
        assertEquals(context().getString(R.string.message_server_timeout_old_content), ((DataCollectorResult) warning.obj).getWarning());
        assertEquals(1, DataHolder.getKurzparkzonenItemList().size());

        // With the checksum file emptied, the same cached catalog no longer counts, so the task
        // reports what=2 with NoDataAvailableException.
        persistenceManager.persist("", FileType.MD5_KURZPARKZONEN);
        Message error = collectWhileServerIsDown();
        assertEquals(2, error.what);
        assertTrue(((DataCollectorResult) error.obj).getException() instanceof NoDataAvailableException);
    }

    @Test
    public void dataFailingTheChecksumIsNotCachedWhenTheRetryWaitIsInterrupted() throws Exception {
        String cached = "BEZIRK\u00a71$48.20|16.36|48.21|16.37|48.20|16.38|~";
        persistenceManager.persist(cached, FileType.KURZPARKZONEN);
        persistenceManager.persist("0123456789abcdef0123456789abcdef", FileType.MD5_KURZPARKZONEN);
        // A Latin-1 catalog: its bytes read back as UTF-8 no longer match the server's checksum.
        Path latin1Data = folder.getRoot().toPath();
        Files.createDirectories(latin1Data.resolve("kurzparkzonenwien"));
        Files.write(latin1Data.resolve("kurzparkzonenwien/kurzparkzonenwien.txt"),
                "BEZIRK\u00a72$48.17|16.37|48.18|16.38|48.17|16.39|~".getBytes(StandardCharsets.ISO_8859_1));
        // The Latin-1 server starts on the usual server's port inside withServerDown, so requests
        // to that port get the catalog that fails the checksum.
        int port = AppTestSupport.server().getPort();
        AppTestSupport.withServerDown(() -> {
            ParkDataServer latin1Server = new ParkDataServer(latin1Data);
            latin1Server.start(port);
            try {
                // cancel(true) interrupts the worker thread in the same way
                Thread.currentThread().interrupt();
                // Calling doInBackground directly runs it on this thread, so it sees the interrupt
                // set just before, and no result is posted through execute.
                new DataCollectorTask(context(), mapHandler, resultHandler, new KurzparkzonenPropertyHolder()).doInBackground();
            } finally {
                // Clears the interrupt flag so that it does not carry over into stopping the
                // server or into later tests on this thread.
                Thread.interrupted();
                latin1Server.stop();
            }
        });
        // Neither the mismatching download nor its checksum replaced the seeded values.
        assertEquals("0123456789abcdef0123456789abcdef", persistenceManager.getFileData(FileType.MD5_KURZPARKZONEN));
        assertEquals(cached, persistenceManager.getFileData(FileType.KURZPARKZONEN));
    }
}
