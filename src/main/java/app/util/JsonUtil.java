/*
 * Reads typed values from a JSONObject with a caller-supplied default. Each getter returns the
 * default when the key is absent or the typed read throws, for example on a value of the wrong
 * type. A null json also lands in the catch and returns the default.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Checking has first keeps a missing key away from the throwing getter. With default 5,
     * {"n":"x"} returns 5, but {"n":"7"} returns 7 because getInt coerces numeric strings.
     */
    public static int getInt(JSONObject json, String name, int val) {
        try {
            if (json.has(name)) {
                return json.getInt(name);
            }
            return val;
        } catch (Exception e) {
            return val;
        }
    }

    public static long getLong(JSONObject json, String name, long val) {
        try {
            if (json.has(name)) {
                return json.getLong(name);
            }
            return val;
        } catch (Exception e) {
            return val;
        }
    }

    public static double getDouble(JSONObject json, String name, double val) {
        try {
            if (json.has(name)) {
                return json.getDouble(name);
            }
            return val;
        } catch (Exception e) {
            return val;
        }
    }

    public static boolean getBoolean(JSONObject json, String name, boolean val) {
        try {
            if (json.has(name)) {
                return json.getBoolean(name);
            }
            return val;
        } catch (Exception e) {
            return val;
        }
    }

    /**
     * getString coerces non-string values to text, so a number stored under the key comes back in
     * string form rather than as the default.
     */
    public static String getString(JSONObject json, String name, String val) {
        try {
            if (json.has(name)) {
                return json.getString(name);
            }
            return val;
        } catch (Exception e) {
            return val;
        }
    }

    public static JSONArray getJSONArray(JSONObject json, String name, JSONArray val) {
        try {
            if (json.has(name)) {
                return json.getJSONArray(name);
            }
            return val;
        } catch (Exception e) {
            return val;
        }
    }

    public static JSONObject getJSONObject(JSONObject json, String name, JSONObject val) {
        try {
            if (json.has(name)) {
                return json.getJSONObject(name);
            }
            return val;
        } catch (Exception e) {
            return val;
        }
    }
}
