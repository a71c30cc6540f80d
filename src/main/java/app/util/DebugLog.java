/*
 * Debug and verbose logging depend on a static switch that stays false until setIsDebug is called,
 * while errors are always logged. Both v and d write at debug level.
 */
package app.util;

import android.util.Log;

public class DebugLog {
    private static boolean debugEnabled;

    public static void setIsDebug(boolean b) {
        debugEnabled = b;
    }

    public static boolean getDebug() {
        return debugEnabled;
    }

    public static void v(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
