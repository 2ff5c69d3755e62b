/*
 * Checks the launch path through SplashActivity: its text tables are loaded and it gives way to
 * MainActivity. Splash behaviour is also checked when a permission is refused, when the server is
 * down, when an update is offered and declined, and when MainActivity is already alive. Most tests
 * grant permissions first; the refusal test leaves them ungranted so the splash must ask.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import almanac.loader.LostItemText;
import huangli.CalConvResults;

public class StartTest extends AppTestBase {

    @Test
    public void splashLoadsTheTextsAndGivesWayToMainWithItsHomeTab() {
        MainActivity main = startApp();
        // Static text tables that the splash loads, checked by their first result and message
        // count.
        assertEquals("建", CalConvResults.results[0]);
        assertEquals(3, LostItemText.comfortMessages.length);
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.navTitleView)).getText().toString());
        assertTrue(main.findViewById(R.id.tab_home).isShown());
    }

    @Test
    public void refusedPermissionsAreNamedInAnAlert() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No grantPermissions here, so the splash asks itself, and Robolectric records the
        // request.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Request code 1, with the second permission denied; the assert below shows it is
        // WRITE_EXTERNAL_STORAGE.
        splash.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("WRITE_EXTERNAL_STORAGE") && !message.contains("READ_EXTERNAL_STORAGE"));
        // Three simulated seconds give any delayed move to MainActivity the chance to happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(splash).getNextStartedActivity(); // the permission request itself
        // Nothing more starts, so a refusal keeps the app on the splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServerStillLeadsToMain() {
        // The server is stopped before launch, so the splash's requests fail, yet MainActivity
        // still follows.
        server.stop();
        assertNotNull(startApp());
    }

    @Test
    public void anOfferedUpdateDeclinedGoesOnToMain() throws Exception {
        // Offers version 2 against the app's version 1, so the splash prompts.
        serve(2, true);
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2 is out.", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        startedBy(splash, MainActivity.class);
    }

    @Test
    public void launchedAgainWhileMainLivesGoesStraightToIt() {
        startApp();
        // startApp left a MainActivity alive, so this splash starts it at once and finishes, with
        // no wait needed.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        startedBy(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }
}
