/*
 * App-wide helpers plus two pieces of shared static state: the live MainActivity and the flag for
 * the text script. Permissions are handled in stages. checkPermissions asks for what is missing.
 * After a denial, the activity can name the permissions with describePermissions and close through
 * showPermissionError. restartApp clears the shared activity and then sends the app back through
 * SplashActivity in a new task.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import app.main.MainActivity;
import app.main.R;
import app.main.SplashActivity;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    /**
     * Also the copy buffer in FilePathUtil.
     */
    public static final int BUFFER_SIZE = 8192;

    /** The runtime permissions the app asks for at start: the camera and picked images' files. */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /** The MainActivity that lives now, or null. */
    public static MainActivity mainActivity;

    /** 0 for simplified texts, else traditional: what the almanac texts were loaded in. */
    public static int localeFlag;

    /**
     * True when every runtime permission is granted; otherwise asks for the missing ones, whose
     * answer comes to the activity's onRequestPermissionsResult, and returns false.
     */
    public static boolean checkPermissions(Activity activity) {
        // Below Android 6 the permissions are granted at install, so there is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Only ungranted permissions are collected, so the system prompt lists just those.
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Request code 1 is what onRequestPermissionsResult receives. The call returns false at
        // once, before any answer arrives.
        activity.requestPermissions(missing.toArray(new String[0]), 1);
        return false;
    }

    public static String describePermissions(Context context, List<String> permissions) {
        PackageManager pm = context.getPackageManager();
        StringBuilder names = new StringBuilder();
        for (String permission : permissions) {
            if (names.length() > 0) {
                // Separates the names with 、, so two permissions read "A、B".
                names.append("、");
            }
            CharSequence label = null;
            try {
                label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // no label: its name stands for it
            }
            // With no label, the text after the last dot is used:
            // "android.permission.READ_EXTERNAL_STORAGE" gives "READ_EXTERNAL_STORAGE". A name
            // with no dot is kept whole, since -1 + 1 is 0.
            names.append(label != null ? label : permission.substring(permission.lastIndexOf('.') + 1));
        }
        return names.toString();
    }

    /**
     * The app can't go on without its permissions: the alert closes the activity.
     */
    public static void showPermissionError(final Activity activity, String message) {
        // The alert cannot be cancelled, so its button is the only way out, and that button
        // finishes the activity.
        DialogUtil.showAlert(activity, R.string.error, message, R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
    }

    public static void configureWebView(WebView webView, boolean javaScriptEnabled) {
        webView.getSettings().setJavaScriptEnabled(javaScriptEnabled);
    }

    /**
     * Before KitKat, bringChildToFront needs the parent redrawn by hand.
     */
    public static boolean needsInvalidate() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * Ready for an update: the files dir, where the download goes, is there.
     */
    public static boolean isReady(Context context) {
        File dir = context.getFilesDir();
        // mkdirs is tried only when the path is not already a directory. A plain file at that path
        // gives false.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static String joinPath(String dir, String name) {
        // With a null dir, File uses the name alone.
        return new File(dir, name).getPath();
    }

    public static String stackTraceToString(Exception e) {
        StringWriter out = new StringWriter();
        // Writes the full trace, causes included, into the string.
        e.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    /**
     * Starts the app again from SplashActivity, which loads the texts anew.
     */
    public static void restartApp(Activity activity) {
        // Cleared first, so nothing keeps using the activity that is about to finish.
        mainActivity = null;
        Intent intent = new Intent(activity, SplashActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so the splash screen
        // starts a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
