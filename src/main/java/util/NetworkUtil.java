/*
 * Checks for a connected network and can tell the user by a toast when there is none.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import app.main.R;

public class NetworkUtil {

    /**
     * True when a network is connected; otherwise false, with a toast when showHint is set.
     */
    public static boolean checkNetwork(Context context, boolean showHint) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which also counts as
        // offline.
        boolean connected = info != null && info.isConnected();
        if (!connected && showHint) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
