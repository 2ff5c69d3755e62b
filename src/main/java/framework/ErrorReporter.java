/*
 * Logs the exception with its trace and shows its message as a long toast.
 */
package framework;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Reports an error that nobody handled: logged, and shown to the user as a toast.
 */
public class ErrorReporter {

    public static void report(Context context, Exception e) {
        // String.valueOf turns a null message into "null" instead of failing.
        Log.e("ErrorReporter", String.valueOf(e.getMessage()), e);
        Toast.makeText(context, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
    }
}
