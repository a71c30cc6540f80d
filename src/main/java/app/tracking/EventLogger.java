/*
 * Forwards messages, errors and named events to the imported analytics session, and adds a value
 * range check and named timers. A timer is started by name in a shared static map. Stopping it
 * logs the elapsed milliseconds as the event's value and removes the entry. Stopping a name that
 * was never started returns 0. Every access to the map holds the map's own lock, so timers can be
 * started and stopped from different threads.
 */
package app.tracking;

import android.content.Context;
import android.util.Log;

import app.xor.XorCipher;
import com.appsflyer.AppsFlyerSession;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {
    /**
     * Maps an event name to its start time in epoch milliseconds; there is one entry per name, so
     * restarting a running timer overwrites its start.
     */
    private static final Map<String, Long> startTimes = new HashMap<>();

    public static void logMessage(Context context, String message) {
        AppsFlyerSession.logMessage(context, message);
    }

    public static void logError(Context context, Throwable error) {
        AppsFlyerSession.logError(context, error);
    }

    public static void logEvent(Context context, String eventName, String value) {
        AppsFlyerSession.logEvent(context, eventName, value);
    }

    public static void logNotice(Context context, String message) {
        AppsFlyerSession.logNotice(context, message);
    }

    public static void logEventWithParams(Context context, String eventName, Map<String, String> params) {
        AppsFlyerSession.logEventWithParams(context, eventName, params);
    }

    public static void logEventWithValue(Context context, String eventName, Map<String, String> params, int value) {
        AppsFlyerSession.logEventWithValue(context, eventName, params, value);
    }

    public static void logEventIfInRange(Context context, String eventName, Map<String, String> params, int value, int maxValue) {
        // Both bounds are exclusive: with maxValue 10, a value of 5 is sent, while 0 or 10 is only
        // written to the system log with the event name and value.
        if (value > 0 && value < maxValue) {
            AppsFlyerSession.logEventWithValue(context, eventName, params, value);
        } else {
            String tag = XorCipher.xorToString(new byte[]{}, "");
            String message = XorCipher.xorToString(new byte[]{}, "");
            Log.e(tag, message + eventName + XorCipher.xorToString(new byte[]{}, "") + value);
        }
    }

    public static void startTimer(Context context, String eventName) {
        synchronized (startTimes) {
            startTimes.put(eventName, Long.valueOf(System.currentTimeMillis()));
        }
    }

    public static long stopTimer(Context context, String eventName) {
        return stopTimerWithLimit(context, eventName, 2147483);
    }

    // maxTime is in seconds; the logged and returned duration is in milliseconds
    public static long stopTimerWithLimit(Context context, String eventName, int maxTime) {
        try {
            synchronized (startTimes) {
                Long start = startTimes.get(eventName);
                if (start != null) {
                    int elapsed = (int) (System.currentTimeMillis() - start.longValue());
                    // Example: 1500 ms elapsed with maxTime 5 gives 1500 / 1000 = 1, which is
                    // below 5, so the event is sent; a zero or negative elapsed time is not sent.
                    if (elapsed > 0 && (elapsed / 1000) < maxTime) {
                        logEventWithValue(context, eventName, null, elapsed);
                    }
                    // The entry is removed and the duration returned even when the duration was
                    // out of range and nothing was logged.
                    startTimes.remove(eventName);
                    return elapsed;
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }
}
