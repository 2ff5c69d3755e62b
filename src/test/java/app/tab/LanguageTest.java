/*
 * Checks language switching from the me tab on a device set to Traditional Chinese. The app starts
 * in Traditional. Choosing the entry that is already marked changes nothing. Choosing the other
 * entry restarts the app through SplashActivity in that language, and the test switches both ways.
 */
package app.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.main.AppTestBase;
import app.main.MainActivity;
import app.main.R;
import app.main.SplashActivity;

public class LanguageTest extends AppTestBase {

    /** Picks a language from the me tab's list; returns the entry that was marked. */
    private static int choose(MainActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.tab_icon_container)).getChildAt(1).performClick();
        main.findViewById(R.id.choose_language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's list is the first child of its content view.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Read before the click, so the return value is the entry that was marked on opening.
        int marked = list.getCheckedItemPosition();
        list.performItemClick(list.getChildAt(position), position, position);
        assertFalse(dialog.isShowing());
        return marked;
    }

    private static MainActivity restarted(MainActivity main) {
        // A switch restarts from SplashActivity, which goes on to a new MainActivity.
        SplashActivity splash = startedBy(main, SplashActivity.class);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return startedBy(splash, MainActivity.class);
    }

    private static String texts(MainActivity main) {
        // Joins the title, the home tab label and the query button text with spaces, so one
        // comparison covers all three.
        return ((TextView) main.findViewById(R.id.navTitleView)).getText() + " "
                + ((TextView) ((ViewGroup) main.findViewById(R.id.tab_icon_container)).getChildAt(0)).getText() + " "
                + ((TextView) main.findViewById(R.id.query)).getText();
    }

    @Test
    @Config(qualifiers = "b+zh+Hant+TW")
    public void aTraditionalDeviceStartsInItAndTheListSwitchesBothWays() {
        MainActivity main = startApp();
        assertEquals("尋物指南 首頁 查詢", texts(main));
        String html = QueryTest.query(main, "2024-02-04 16:30:00");
        assertTrue(html.contains("尋物結果") && html.contains("諸葛神算") && html.contains("寶貝能自己回來，不用擔心。"));
        // No missing text turns into null in the page.
        assertFalse(html.contains("null"));
        assertEquals(1, choose(main, 1));
        // Entry 1 was already marked, so nothing restarts.
        assertNull(shadowOf(main).getNextStartedActivity());

        assertEquals(1, choose(main, 0));
        main = restarted(main);
        assertEquals("寻物指南 首页 查询", texts(main));
        assertTrue(QueryTest.query(main, "2024-02-04 16:30:00").contains("宝贝能自己回来，不用担心。"));

        // Entry 0 is now marked, so the choice held across the restart.
        assertEquals(0, choose(main, 1));
        main = restarted(main);
        assertEquals("尋物指南 首頁 查詢", texts(main));
    }
}
