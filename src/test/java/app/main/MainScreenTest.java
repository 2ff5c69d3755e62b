/*
 * Checks MainActivity's tab bar, its back-key exit and the About screen. Each test starts the app
 * through startApp and then drives views directly. Tab icons are picked by their index in
 * tab_icon_container: 0 is home and 1 is me.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsSwitchWithTitleAndIcon() {
        MainActivity main = startApp();
        ViewGroup icons = main.findViewById(R.id.tab_icon_container);
        TextView title = main.findViewById(R.id.navTitleView);
        // Index 0 of getCompoundDrawables is the left drawable; only the home title carries one.
        assertNotNull(title.getCompoundDrawables()[0]);

        icons.getChildAt(1).performClick();
        assertEquals(main.getString(R.string.tab_me), title.getText().toString());
        assertNull(title.getCompoundDrawables()[0]);
        assertTrue(main.findViewById(R.id.tab_me).isShown());
        // Checked on the me tab's first showing.
        assertHomeTabCovered(main);
        assertTrue(icons.getChildAt(1).isSelected() && !icons.getChildAt(0).isSelected());

        icons.getChildAt(0).performClick();
        assertEquals(main.getString(R.string.app_name), title.getText().toString());
        assertNotNull(title.getCompoundDrawables()[0]);
        assertTrue(main.findViewById(R.id.tab_home).isShown());
        assertFalse(main.findViewById(R.id.tab_me).isShown());
    }

    /** On its first visit the me tab lies over the home tab: it hides it and keeps its taps. */
    private static void assertHomeTabCovered(MainActivity main) {
        // Runs pending main-looper tasks before any bounds are read.
        shadowOf(Looper.getMainLooper()).idle();
        View me = main.findViewById(R.id.tab_me), query = main.findViewById(R.id.query);
        // An opaque background lets nothing of the home tab show through.
        assertEquals(PixelFormat.OPAQUE, me.getBackground().getOpacity());
        // x is the query button's centre and y is half a pixel below update_software. The next
        // assert requires that point to fall inside query's vertical span.
        float x = query.getLeft() + query.getWidth() / 2f, y = main.findViewById(R.id.update_software).getBottom() + 0.5f;
        assertTrue("a gap between rows over the query button", y > query.getTop() && y < query.getBottom());
        ((ViewGroup) me.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // query staying unpressed shows the down event went to the me tab and not through it to
        // home.
        assertFalse(query.isPressed());
    }

    @Test
    public void backOnceHintsAndTwiceCloses() {
        MainActivity main = startApp();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the hint and leaves the activity running.
        assertEquals(main.getString(R.string.back_pressed_exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    private float aboutCopyrightSize() {
        MainActivity main = startApp();
        ((ViewGroup) main.findViewById(R.id.tab_icon_container)).getChildAt(1).performClick();
        main.findViewById(R.id.about).performClick();
        AboutActivity about = startedBy(main, AboutActivity.class);
        return ((TextView) about.findViewById(R.id.copyrightView)).getTextSize();
    }

    @Test
    @Config(qualifiers = "w480dp-mdpi")
    public void aboutOpensWithSmallerCopyrightOnNarrowScreens() {
        // At mdpi one sp is one pixel, so 10f is 10 sp at 480dp wide, against 12 sp at 600dp
        // below.
        assertEquals(10f, aboutCopyrightSize(), 0.01f);
    }

    @Test
    @Config(qualifiers = "w600dp-mdpi")
    public void aboutKeepsItsCopyrightSizeOnWideScreens() {
        assertEquals(12f, aboutCopyrightSize(), 0.01f);
    }
}
