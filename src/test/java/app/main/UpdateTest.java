/*
 * Tests the update check on the me tab: the no-update alert, the error alert, a full download
 * handed to the installer, a cancelled download and a failed download. After handing the package
 * on, the app calls System.exit. A SecurityManager installed before each test counts that exit and
 * blocks it, so exits shows whether the app got that far. The manager is removed after each test.
 */
package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase {
    /**
     * Count of System.exit calls; JUnit makes a new instance per test, so it starts at 0 each
     * time.
     */
    private int exits;

    /** The app exits after handing the update on: that exit is counted and stopped. */
    @Before
    public void catchExit() {
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exiting is affected.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits++;
                // Throwing stops the JVM from exiting and ends the app's code at that point.
                throw new SecurityException("the app would exit here");
            }
        });
    }

    @After
    public void allowExit() {
        // Restores normal exits for later tests.
        System.setSecurityManager(null);
    }

    /** The me tab's update check; returns the alert it brings. */
    private static AlertDialog checkUpdate(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tab_icon_container)).getChildAt(1).performClick();
        // Needs the me tab selected first, which the click above does.
        main.findViewById(R.id.update_software).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Accepts the update; returns the download dialog. */
    private static Dialog accept(AlertDialog prompt) {
        // The click only schedules the download dialog. Tasks run one at a time until its progress
        // bar exists, so the download is not idled ahead.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (ShadowDialog.getLatestDialog().findViewById(R.id.progressBar) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return ShadowDialog.getLatestDialog();
    }

    private static File downloaded(MainActivity main) {
        // Where the app saves the downloaded package.
        return new File(main.getFilesDir(), "ytxwb.apk");
    }

    @Test
    public void noNewVersionIsSaid() {
        MainActivity main = startApp();
        // The default stub server offers version 1, the app's own.
        assertEquals(main.getString(R.string.no_software_new_version), shadowOf(checkUpdate(main)).getMessage().toString());
    }

    @Test
    public void aServerErrorIsShownWithItsMessage() {
        MainActivity main = startApp();
        server.stop();
        // With the server down, the alert's message carries the connection error text.
        AlertDialog alert = checkUpdate(main);
        assertEquals(main.getString(R.string.error), shadowOf(alert).getTitle().toString());
        assertTrue(shadowOf(alert).getMessage().toString().contains("refused"));
    }

    @Test
    public void aNewVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        MainActivity main = startApp();
        // Served only after startApp, so the splash does not offer the update first.
        serve(2, true);
        ProgressBar progress = accept(checkUpdate(main)).findViewById(R.id.progressBar);
        // An exit attempt means the installer was started and the download is done.
        waitUntil(() -> exits > 0);
        // The package is not left writable by other apps.
        Thread.sleep(500);
        assertFalse(Files.getPosixFilePermissions(downloaded(main).toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        assertArrayEquals(updateBytes, Files.readAllBytes(downloaded(main).toPath()));
        // Max and progress both equal the file length, 1 << 20 bytes.
        assertEquals(updateBytes.length, progress.getMax());
        assertEquals(updateBytes.length, progress.getProgress());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // A FileProvider content URI with a read grant lets the installer open the file from app
        // storage.
        assertEquals("content://app.main.fileprovider/files/ytxwb.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void cancellingTheDownloadStopsIt() throws Exception {
        MainActivity main = startApp();
        updateBytes = new byte[64 << 20]; // too large to come down before the cancel
        serve(2, true);
        Dialog dialog = accept(checkUpdate(main));
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        // Real time for the download thread to notice the cancel and stop.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // No exit, a partial file and no installer intent together show the download was stopped.
        assertEquals(0, exits);
        assertTrue(downloaded(main).length() < updateBytes.length);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadIsToasted() throws Exception {
        MainActivity main = startApp();
        // Version 2 is offered with no file to download.
        serve(2, false);
        accept(checkUpdate(main));
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("访问网络错误！"));
    }
}
