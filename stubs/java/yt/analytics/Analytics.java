/*
 * Stand-in for the analytics service's client, which can't be had here: it lets the app start and
 * records nothing.
 */
package yt.analytics;

import android.content.Context;

public class Analytics {

    public static void init(Context context) {
    }
}
