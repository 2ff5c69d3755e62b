/*
 * Builds the request parameters that calls to the app server carry: versionCode, language,
 * location type, an optional address and an optional token. buildParams collects them in insertion
 * order. buildQueryString joins them into name=value pairs. buildToken Base64-encodes that joined
 * string. The token is built from a second pass through buildParams with the token turned off, so
 * it never contains itself.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The params that tell the app server who asks: the app's versionCode and language.
 */
public class ParamUtil {

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found reports version 0, so the params still build.
            return 0;
        }
    }

    /**
     * @param locationType 0 without a location
     * @param address      the place asked about, or null
     * @param withToken    adds the token t
     */
    public static Map<String, String> buildParams(Context context, int locationType, String address, boolean withToken) {
        // LinkedHashMap keeps insertion order, and the query string and the token repeat that
        // order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("versionCode", String.valueOf(versionCode(context)));
        params.put("lang", LocaleUtil.getLanguage(context));
        params.put("locationType", String.valueOf(locationType));
        if (address != null) {
            params.put("address", address);
        }
        if (withToken) {
            // The token gets needLocation as locationType != 0, and buildQueryString turns true
            // into 2, so any nonzero type is encoded in the token as 2.
            params.put("t", buildToken(context, locationType != 0, false));
        }
        return params;
    }

    /**
     * The params as "name=value&..." with the values not yet encoded.
     */
    public static String buildQueryString(Context context, boolean needLocation, boolean withToken) {
        StringBuilder query = new StringBuilder();
        // With versionCode 1, language en_US and no location, this yields
        // versionCode=1&lang=en_US&locationType=0.
        for (Map.Entry<String, String> e : buildParams(context, needLocation ? 2 : 0, null, withToken).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(e.getKey()).append('=').append(e.getValue());
        }
        return query.toString();
    }

    /**
     * The token t: the app's params, with the time when withTime is set, in URL-safe Base64.
     */
    public static String buildToken(Context context, boolean needLocation, boolean withTime) {
        // withToken is false here, which stops buildParams from calling back into buildToken.
        String identity = buildQueryString(context, needLocation, false);
        if (withTime) {
            identity += "&time=" + System.currentTimeMillis();
        }
        // URL_SAFE avoids '+' and '/' and NO_WRAP keeps the result on one line, so the token can
        // sit in a query value.
        return Base64.encodeToString(identity.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
