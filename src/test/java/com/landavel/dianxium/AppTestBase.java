package com.landavel.dianxium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.landavel.dianxium.business.DDXApplication;
import com.landavel.dianxium.business.masters.MasterCacheInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs each test against a fresh backend stand-in on 127.0.0.1, which the app reaches through the
 * JVM proxy setting. The app's worker threads and HTTP replies post to the main looper, so the
 * tests wait by idling it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;
    protected DDXApplication app;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server and routes the app's HTTP through it, so requests recorded
        // by one test are not seen by the next.
        server = BackendServer.start();
        server.useAsProxy();
        app = (DDXApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Runs even when a test fails. failedLoadsEndRefreshKeepOrdersAndSaySo stops the server
        // itself first, so there this is a second stop.
        server.stop();
    }

    /** The approved master 1003 of the seed, cached as a successful login leaves it. */
    protected void loggedIn() {
        MasterCacheInfo cache = app.getMasterCacheInfo();
        cache.repairerId = "1003";
        cache.phoneNum = "13800000003";
        cache.password = "123456";
        cache.loaded = true;
    }

    /**
     * Polls for up to 15 s and idles the main looper between checks so posted callbacks run. The
     * 20 ms sleep gives worker threads time to finish. A timeout or an interrupt fails the test.
     */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity that this one starts. */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        // The array carries the intent out of the lambda. getNextStartedActivity consumes the
        // intent, so it is kept on the first non-null hit.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
