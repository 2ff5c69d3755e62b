/*
 * Holds the base server URL that relative page paths and request URLs are built on.
 */
package app.main;

public final class AppConstants {
    /** The app server; the system property app.server points runs and tests at another one. */
    public static String SERVER_URL = System.getProperty("app.server", "https://203.0.113.1");
}
