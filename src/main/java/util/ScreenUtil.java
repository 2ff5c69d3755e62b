/*
 * Keeps display metrics taken from an Activity and converts dp to whole pixels.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenUtil {

    public static DisplayMetrics metrics;

    public static void init(Activity activity) {
        metrics = activity.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        // Uses the given context's metrics, not the stored field: at density 2, 10.3 dp gives 20.6
        // and rounds to 21 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
