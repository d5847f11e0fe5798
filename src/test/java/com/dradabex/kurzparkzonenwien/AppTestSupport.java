package com.dradabex.kurzparkzonenwien;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dradabex.kurzparkzonenwien.dataprocessing.model.DataHolder;
import com.dradabex.kurzparkzonenwien.persistence.CatalogFlags;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.ParkDataServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joins the app to its hosts as a phone would: the data server stand-in on this machine with
 * BASE_URL pointed at it, and Google Play services installed.
 */
public final class AppTestSupport {
    public static final String BASE_URL_PROPERTY = "kurzparkzonenwien.baseUrl";
    private static ParkDataServer server;

    private AppTestSupport() {
    }

    /**
     * Starts the server once per JVM, before UrlDefinitions reads the base URL.
     */
    public static synchronized ParkDataServer server() {
        if (server == null) {
            server = new ParkDataServer(Paths.get(System.getProperty("user.dir"), "stubs", "server", "data"));
            server.start(0);
            System.setProperty(BASE_URL_PROPERTY, server.getBaseUrl());
        }
        return server;
    }

    /**
     * Runs the action while nothing listens on the server's port, then serves again on that port.
     */
    public static synchronized void withServerDown(Runnable action) {
        int port = server().getPort();
        server.stop();
        try {
            action.run();
        } finally {
            server = new ParkDataServer(Paths.get(System.getProperty("user.dir"), "stubs", "server", "data"));
            server.start(port);
        }
    }

    public static void installPlayServices() {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.google.android.gms";
        packageInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageInfo.packageName;
        packageInfo.applicationInfo.enabled = true;
        shadowOf(context().getPackageManager()).installPackage(packageInfo);
    }

    /**
     * DataHolder is static and outlives a test, so each test starts from an empty one.
     */
    public static void resetDataHolder() {
        for (CatalogFlags flag : CatalogFlags.values()) {
            DataHolder.clear(flag.getFlag());
        }
        DataHolder.getScheduledFlags().clear();
        DataHolder.setMd5ParkscheinstellenCurrent("");
        DataHolder.setMd5ParkAndRideCurrent("");
        DataHolder.setMd5KurzparkzonenCurrent("");
        DataHolder.setMd5KurzparkstreifenCurrent("");
        DataHolder.setMd5AnrainerparkplaetzeCurrent("");
        DataHolder.setMd5GeltungsbereicheCurrent("");
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper while background tasks work, until the condition holds or 20 s pass.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
