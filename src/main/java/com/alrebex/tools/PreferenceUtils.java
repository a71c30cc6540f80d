/*
 * Reads and writes long values in named SharedPreferences files opened with mode 0. On a null
 * context or any thrown exception or error, the read returns the default and the write does
 * nothing.
 */
package com.alrebex.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    public static Long getLongPref(Context context, String name, String key, Long defaultVale) {
        try {
            if (context == null)
                return defaultVale;
            SharedPreferences sharedPreferences = context.getSharedPreferences(name, 0);
            return sharedPreferences.getLong(key, defaultVale);
        } catch (Error err) {
        } catch (Exception e) {
        }
        return defaultVale;
    }

    public static void putLongPref(Context context, String name, String key, long value) {
        try {
            if (context != null) {
                SharedPreferences.Editor edit = context.getSharedPreferences(name, 0).edit();
                edit.putLong(key, value);
                // apply() updates memory at once and writes to disk in the background.
                edit.apply();
            }
        } catch (Exception e) {
        } catch (Error err) {
        }
    }
}
