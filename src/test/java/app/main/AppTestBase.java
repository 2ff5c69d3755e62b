/*
 * Base for the app's Robolectric tests, holding shared setup and helpers. Before each test it
 * clears the static MainActivity reference and starts a fresh stub server, offering version 1 with
 * a deterministic 1 MiB update file, then points AppConstants.SERVER_URL at it. After the test it
 * stops the server. Subclasses launch through startApp, follow activity starts with startedBy, and
 * wait on background work with waitUntil, which keeps the main looper and its clock moving.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;
import util.AppUtil;

/**
 * Starts the stub app server for each test, with the app pointed at it, and drives the app as
 * Android would: from SplashActivity, with the runtime permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * StartTest expects the splash to ask for exactly these two permissions.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected AppServer server;
    protected byte[] updateBytes = new byte[1 << 20];

    @Before
    public void startServer() throws Exception {
        // Clears the MainActivity left by an earlier test; otherwise a new SplashActivity could
        // jump straight to it, as StartTest's relaunch case shows.
        AppUtil.mainActivity = null;
        // A fixed seed gives the same bytes every run, so downloads can be compared byte for byte.
        new Random(7).nextBytes(updateBytes);
        // Version 1 equals the app's own versionCode, so by default no update is offered.
        serve(1, true);
    }

    /** A new stub server offering the newest version (the app is versionCode 1), with or without its file. */
    protected void serve(int newestVersion, boolean withUpdateFile) throws Exception {
        // Tests call serve again to change the offer, so the previous server is stopped first.
        if (server != null) {
            server.stop();
        }
        // The file is written even when withUpdateFile is false, with whatever updateBytes holds
        // at that moment.
        Path update = Files.createTempFile("update", ".apk");
        update.toFile().deleteOnExit();
        Files.write(update, updateBytes);
        server = new AppServer(0, newestVersion, withUpdateFile ? update : null);
        server.start();
        // The app reads this static URL, so it must be set before the app sends its first request.
        AppConstants.SERVER_URL = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Runs the UI thread, its clock going on, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idleFor advances the main looper's simulated clock by 50 ms and runs delayed UI
            // posts. The real sleep gives the server and background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that the given one started, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startedBy(Activity activity, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a later call sees the next start or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The app from its launcher activity to MainActivity. */
    protected static MainActivity startApp() {
        // Granting first lets SplashActivity go on without asking for permissions.
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return startedBy(splash, MainActivity.class);
    }
}
