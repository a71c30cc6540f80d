package com.alrebex.rcommonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {
    public static int getInt(Context context, String name, String key, int defaultValue) {
        try {
            if (context == null)
                return defaultValue;
            return context.getSharedPreferences(name, 0).getInt(key, defaultValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static void putInt(Context context, String name, String key, int value) {
        try {
            if (context != null) {
                SharedPreferences.Editor edit = context.getSharedPreferences(name, 0).edit();
                edit.putInt(key, value);
                edit.apply();
            }
        } catch (Exception e) {
        }
    }
}
