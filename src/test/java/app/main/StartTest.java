package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void splashGivesWayToMainWithItsHomeTab() {
        MainActivity main = startApp();
        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.navTitleView)).getText().toString());
        assertTrue(main.findViewById(R.id.tab_home).isShown());
    }
}
