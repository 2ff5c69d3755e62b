/*
 * Checks the home tab's date field. It starts at the current minute with seconds 00. Its picker
 * dialog shows the field's time on five wheels and writes changes back only on confirm.
 */
package app.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.main.AppTestBase;
import app.main.MainActivity;
import app.main.R;

public class DateFieldTest extends AppTestBase {

    /**
     * Collects views depth first in layout order, so the filtered list keeps the dialog's order.
     */
    private static void collect(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Opens the picker from the field; returns its wheels and buttons in order. */
    private static List<View> openPicker(TextView field) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        // Only buttons and wheels remain.
        views.removeIf(v -> !(v instanceof NumberPicker || v instanceof Button));
        return views;
    }

    private static int wheel(List<View> views, int i) {
        // Wheels come after the two buttons, hence the offset of 2.
        return ((NumberPicker) views.get(2 + i)).getValue();
    }

    @Test
    public void theFieldShowsNowAndThePickerWritesBackWhatIsConfirmed() {
        MainActivity main = startApp();
        TextView field = main.findViewById(R.id.dateTimeView);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        assertTrue(field.getText().toString(), field.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        // A string difference of at most 1 allows the minute to tick between setting the field and
        // reading the clock, as in 09:41 against 09:42.
        assertTrue(Math.abs(field.getText().toString().compareTo(now + ":00")) <= 1);

        field.setText("2023-02-28 09:41:00");
        List<View> views = openPicker(field);
        assertEquals("cancel, confirm and year to minute", 7, views.size());
        // The picker reads the field's current text, 2023-02-28 09:41.
        assertEquals(2023, wheel(views, 0));
        assertEquals(2, wheel(views, 1));
        assertEquals(28, wheel(views, 2));
        assertEquals(9, wheel(views, 3));
        assertEquals(41, wheel(views, 4));

        ((NumberPicker) views.get(2)).setValue(2024);
        ((NumberPicker) views.get(6)).setValue(5);
        // Cancel discards the changed year and minute.
        views.get(0).performClick(); // cancel
        assertEquals("2023-02-28 09:41:00", field.getText().toString());

        views = openPicker(field);
        ((NumberPicker) views.get(2)).setValue(2024);
        ((NumberPicker) views.get(4)).setValue(27);
        ((NumberPicker) views.get(6)).setValue(5);
        views.get(1).performClick(); // confirm
        // Only year, day and minute changed, so month 2 and hour 9 are kept.
        assertEquals("2024-02-27 09:05:00", field.getText().toString());
    }
}
