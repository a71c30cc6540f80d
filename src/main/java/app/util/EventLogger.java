/*
 * Forwards messages, errors and events to the analytics session class and times named events.
 * startTimer records a wall-clock start per event name in a shared map under its lock. A later
 * stopTimer or stopTimerWithLimit with the same name reports the elapsed time as the event value
 * and removes the entry, so each start is consumed by one stop.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import app.xor.XorCipher;

import com.appsflyer.AppsFlyerSession;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {
    /**
     * Keyed by event name, so a second startTimer for the same name overwrites the earlier start.
     * Every access synchronizes on the map itself.
     */
    private static final Map<String, Long> startTimes = new HashMap();

    public static void logMessage(Context context, String msg) {
        AppsFlyerSession.logMessage(context, msg);
    }

    public static void logException(Context context, Throwable t) {
        AppsFlyerSession.logError(context, t);
    }

    public static void logTagged(Context context, String tag, String msg) {
        AppsFlyerSession.logEvent(context, tag, msg);
    }

    public static void logWarning(Context context, String message) {
        AppsFlyerSession.logNotice(context, message);
    }

    public static void logEvent(Context context, String event, Map<String, String> params) {
        AppsFlyerSession.logEventWithParams(context, event, params);
    }

    public static void logEventWithValue(Context context, String event, Map<String, String> params, int value) {
        AppsFlyerSession.logEventWithValue(context, event, params, value);
    }

    /**
     * Only values strictly between 0 and the threshold are sent. With threshold 100, a value of 99
     * is sent, while 0 or 100 only writes an error log line.
     */
    public static void logEventIfInRange(Context context, String event, Map<String, String> params, int value, int threshold) {
        if (value > 0 && value < threshold) {
            AppsFlyerSession.logEventWithValue(context, event, params, value);
        } else {
            Log.e(XorCipher.xorToString(new byte[0], ""), XorCipher.xorToString(new byte[0], "") + event + XorCipher.xorToString(new byte[0], "") + value);
        }
    }

    public static void startTimer(Context context, String event) {
        synchronized (startTimes) {
            startTimes.put(event, Long.valueOf(System.currentTimeMillis()));
        }
    }

    public static long stopTimer(Context context, String event) {
        return stopTimerWithLimit(context, event, 2147483);
    }

    // Returns the elapsed milliseconds; the event is only reported while under the limit in seconds.
    public static long stopTimerWithLimit(Context context, String event, int limit) {
        // A name with no recorded start returns 0 and reports nothing. The elapsed time is cast to
        // int, and the entry is removed even when nothing is reported. With limit 5, 4500 ms is
        // reported because 4500/1000 = 4 < 5, but 5200 ms is not.
        try {
            synchronized (startTimes) {
                Long start_int = startTimes.get(event);
                if (start_int == null) {
                    return 0L;
                }
                int delta = (int) (System.currentTimeMillis() - start_int.longValue());
                if (delta > 0 && delta / 1000 < limit) {
                    logEventWithValue(context, event, null, delta);
                }
                startTimes.remove(event);
                return delta;
            }
        } catch (Exception e) {
            return 0L;
        }
    }
}
