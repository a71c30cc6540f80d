package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerSession {
    private static final String TAG = "AppsFlyerSession";

    public static void logMessage(Context context, String message) {
        Log.i(TAG, "message: " + message);
    }

    public static void logError(Context context, Throwable error) {
        Log.e(TAG, "error", error);
    }

    public static void logEvent(Context context, String eventName, String value) {
        Log.i(TAG, "event: " + eventName + " = " + value);
    }

    public static void logNotice(Context context, String message) {
        Log.i(TAG, "notice: " + message);
    }

    public static void logEventWithParams(Context context, String eventName, Map<String, String> params) {
        Log.i(TAG, "event: " + eventName + " " + params);
    }

    public static void logEventWithValue(Context context, String eventName, Map<String, String> params, int value) {
        Log.i(TAG, "event: " + eventName + " " + params + " value " + value);
    }

    public static void reportError(String error) {
        Log.e(TAG, "report: " + error);
    }
}
