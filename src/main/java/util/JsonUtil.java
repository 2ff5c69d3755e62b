/*
 * Reads a string or int from a JSON object, falling back to a default.
 */
package util;

import org.json.JSONObject;

/**
 * Reads of a JSON object's values that give a default where the value is missing or null.
 */
public class JsonUtil {

    public static String getString(JSONObject json, String name, String defaultValue) {
        // isNull is checked first because it covers both a missing key and an explicit JSON null.
        return json.isNull(name) ? defaultValue : json.optString(name, defaultValue);
    }

    public static Integer getInt(JSONObject json, String name, Integer defaultValue) {
        // optInt accepts numbers and numeric strings; any other value gives the default.
        return json.isNull(name) ? defaultValue : Integer.valueOf(json.optInt(name, defaultValue));
    }
}
