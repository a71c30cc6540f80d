/*
 * Tracks app usage sessions from activity lifecycle callbacks and reports them to a
 * SessionListener. init registers a broadcast receiver and the lifecycle callbacks, then starts
 * the first session. Started and stopped activities are counted, and the session ends when the
 * count drops to zero. A resumed activity restarts an inactive session, and a pause reports how
 * long that activity was shown. A handler-posted runnable reports usage every timeoutSeconds while
 * the session is active. Every timestamp comes from one wall-clock base advanced by the monotonic
 * clock, so changes to the device clock do not skew durations.
 */
package app.usage;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import analytics.AppContext;
import app.util.AppUtils;
import analytics.GameEvents;
import app.tracking.EventLogger;
import app.xor.XorCipher;

public class SessionTracker {
    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    private boolean DEBUG = false;

    private ActionReceiver receiver;
    /**
     * Guards endSession, reportActivity and the periodic runnable; it becomes false when the
     * session ends or the receiver's second action arrives.
     */
    private boolean sessionActive = true;
    private boolean refreshSessionId = true;
    private boolean mIsInForeground = false;
    private boolean mIsCallForward_unused = false;
    private long sessionStartTime = 0;
    /**
     * Both bases are captured together so that getCurrentTimeMillis can add monotonic elapsed time
     * to the wall-clock base.
     */
    private long elapsedRealTimeBase = SystemClock.elapsedRealtime();
    private long currentTimeBase = System.currentTimeMillis();
    private List<Activity> activityStack = null;
    private SessionListener listener;
    private Activity activity;
    /**
     * Started minus stopped activities; reaching zero in onActivityStopped ends the session.
     */
    private int ticRefCount = 0;
    /**
     * Static, so after any instance has initialized, init on every later instance only logs and
     * returns.
     */
    private static boolean initialized;
    private String sessionId = XorCipher.xorToString(new byte[]{}, "");
    /**
     * Start time of the session whose id is current; it keeps its old value when resetSession runs
     * without refreshing the id.
     */
    private long sessionStartRef = 0;
    private final Random random = new Random();
    /**
     * End of the last reported interval; periodic reports measure from here and
     * checkSessionTimeout compares against it.
     */
    private long lastReportTime = 0;
    /**
     * Period of the usage report in seconds; checkSessionTimeout allows 10 seconds beyond it.
     */
    private long timeoutSeconds = 30L;
    /**
     * Class name to resume time, filled on resume and consumed by reportActivityStop on pause.
     */
    private final Map<String, Long> resumeTimes = new LinkedHashMap<String, Long>();
    /**
     * Stops posting itself once the session is inactive, because only reportPeriodicUsage
     * reschedules it; resetSession starts the chain again.
     */
    private
    final
    Runnable periodicReporter = new Runnable() {
        public void run() {
            if (!sessionActive)
                return;
            reportPeriodicUsage();
        }
    };

    public void init(final Context context, SessionListener listener) {
        if (initialized) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        // Captured before startSession so that the first sessionStartTime is measured from this
        // base.
        captureTimeBase();
        receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(XorCipher.xorToString(new byte[]{82, 93, 0, 64, 91, 8, 87, 72, 90, 93, 16, 87, 90, 21, 29, 7, 80, 71, 13, 93, 90, 79, 96, 37, 97, 118, 33, 124, 107, 46, 125}, "33d24a3f"));
        filter.addAction(XorCipher.xorToString(new byte[]{83, 11, 81, 75, 88, 93, 82, 79, 91, 11, 65, 92, 89, 64, 24, 0, 81, 17, 92, 86, 89, 26, 101, 34, 96, 32, 112, 119, 104, 123, 112, 39}, "2e59746a"));
        filter.addAction(XorCipher.xorToString(new byte[]{7, 8, 2, 67, 87, 95, 86, 28, 15, 8, 18, 84, 86, 66, 28, 83, 5, 18, 15, 94, 86, 24, 103, 97, 35, 52, 57, 97, 106, 115, 97, 119, 40, 50}, "fff18622"));
        // Registered on the application context so the receiver is not tied to the context passed
        // in.
        context.getApplicationContext().registerReceiver(receiver, filter);
        Application app = (Application) context.getApplicationContext();
        DEBUG = isDebuggable(context);

        if (activityStack != null) {
            activityStack.clear();
        }
        activityStack = new LinkedList<Activity>();
        this.listener = listener;
        // Runs before the callbacks are registered, so the first resume finds an active session
        // and does not start another.
        startSession();

        registerLifecycleCallbacks(app);
        AppContext.getHandler().postDelayed(periodicReporter, timeoutSeconds * 1000);
        initialized = true;
    }

    private void attachApplication(Application app) {

    }

    private void release() {


    }

    /**
     * For the second action it sends a final usage report while the session is active, then marks
     * the session inactive; the other two actions change no state.
     */
    private class ActionReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (XorCipher.xorToString(new byte[]{81, 10, 85, 75, 12, 12, 80, 72, 89, 10, 69, 92, 13, 17, 26, 7, 83, 16, 88, 86, 13, 75, 103, 37, 98, 33, 116, 119, 60, 42, 122}, "0d19ce4f").equals(action)) {
                Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));

            } else if (XorCipher.xorToString(new byte[]{87, 90, 1, 64, 10, 13, 7, 25, 95, 90, 17, 87, 11, 16, 77, 86, 85, 64, 12, 93, 11, 74, 48, 116, 100, 113, 32, 124, 58, 43, 37, 113}, "64e2edc7").equals(action)) {
                Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                if (sessionActive) {
                    reportPeriodicUsage();

                }
                sessionActive = false;
            } else if (XorCipher.xorToString(new byte[]{2, 91, 5, 75, 87, 90, 84, 23, 10, 91, 21, 92, 86, 71, 30, 88, 0, 65, 8, 86, 86, 29, 101, 106, 38, 103, 62, 105, 106, 118, 99, 124, 45, 97}, "c5a98309").equals(action)) {
            }
        }
    }

    private void registerLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                logDebug(XorCipher.xorToString(new byte[]{}, "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                logDebug(XorCipher.xorToString(new byte[]{}, "") + activity.getComponentName().getClassName());
                // A stop without a matching start can push the count below zero; onActivityResumed
                // clamps it back to zero.
                ticRefCount--;
                if (ticRefCount == 0) {
                    endSession(XorCipher.xorToString(new byte[]{}, ""));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                logDebug(XorCipher.xorToString(new byte[]{}, "") + activity.getComponentName().getClassName());
                ticRefCount++;

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    if (listener != null) {
                        listener.onActivityResumed(activity);
                    }
                    Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                    long _lastReportTime = AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{84, 88, 69, 22, 54, 6, 64, 89, 74, 77, 98, 11, 9, 6}, "896bdc06"), 0L);
                    long _lastReportMillis = System.currentTimeMillis() - _lastReportTime;
                    Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + _lastReportMillis);
                    // Cleared first so that a restart within 30 seconds of the stored timestamp
                    // keeps the old session id and start reference.
                    refreshSessionId = false;
                    // The stored value defaults to 0, so on first use the difference is the full
                    // current time and the event is sent.
                    if (_lastReportMillis > 30 * 1000) {
                        GameEvents.sendFilteredMapEvent(XorCipher.xorToString(new byte[]{82, 69, 21, 62, 16, 84, 68, 66, 94, 80}, "35eab177"), null, true, false);
                        AppUtils.putAndCommitKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{9, 7, 75, 66, 51, 86, 21, 10, 23, 18, 108, 95, 12, 86}, "ef86a3ee"), System.currentTimeMillis());
                        try {
                            EventLogger.logNotice(AppContext.getContext(), XorCipher.xorToString(new byte[]{3, 17, 19, 104, 68, 87, 66, 67, 15, 4}, "bac76216"));
                            Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Makes the next resetSession, from startSession or checkSessionTimeout,
                        // generate a new session id.
                        refreshSessionId = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String _className = activity.getComponentName().getClassName();
                logDebug(XorCipher.xorToString(new byte[]{}, "") + _className);

                //store resume time...
                resumeTimes.put(_className, getCurrentTimeMillis());

                // Needed after the activity count reached zero or the receiver marked the session
                // inactive.
                if (!sessionActive) {
                    startSession();
                }
                // Even when the session is still active, a gap over 40 seconds since the last
                // report forces a fresh session with a new id.
                checkSessionTimeout();

                if (ticRefCount < 0) {
                    ticRefCount = 0;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Listener and preferences errors are swallowed so that the duration report below
                // still runs.
                try {
                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }
                    Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                    long _lastReportTime = System.currentTimeMillis();
                    AppUtils.putAndCommitKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{85, 87, 22, 21, 107, 81, 70, 12, 75, 66, 49, 8, 84, 81}, "96ea946c"), _lastReportTime);
                } catch (Exception ex) {
                }
                String _className = activity.getComponentName().getClassName();
                logDebug(XorCipher.xorToString(new byte[]{}, "") + _className);
                // Must run after the resume time was stored; it also sends a periodic report and
                // restarts the report countdown.
                reportActivityStop(_className);

                if (listener != null) {
                    listener.afterActivityPaused();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                logDebug(XorCipher.xorToString(new byte[]{}, "") + activity.getComponentName().getClassName());

            }
        });

    }

    private boolean isDebuggable(Context context) {
        return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    private void logDebug(String message) {
        if (!DEBUG)
            return;

        Log.v(TAG, message);
    }

    /**
     * Returns the last entry of activityStack, or null when the stack is null or empty.
     */
    private Activity getTopActivity() {
        if ((activityStack != null && activityStack.size() > 0))
            return activityStack.get(activityStack.size() - 1);

        return null;
    }

    private boolean removeActivity(Activity activity) {
        if ((activityStack != null && activityStack.size() > 0))

            return activityStack.remove(activity);

        return false;
    }

    /**
     * Called from init so that all later times share one fresh base.
     */
    private void captureTimeBase() {
        this.elapsedRealTimeBase = SystemClock.elapsedRealtime();
        this.currentTimeBase = System.currentTimeMillis();
    }

    // Wall-clock time advanced by the monotonic clock since the captured base.
    private long getCurrentTimeMillis() {
        // With currentTimeBase 1,000,000 and elapsedRealTimeBase 500, an elapsed reading of 2,500
        // yields 1,002,000.
        long _currentTimeMillis = SystemClock.elapsedRealtime() - elapsedRealTimeBase;
        return (currentTimeBase + _currentTimeMillis);
    }

    /**
     * Notifies the listener before the reset, so sessionStartTime still holds the previous
     * session's start when it is logged.
     */
    private void startSession() {
        logDebug(XorCipher.xorToString(new byte[]{}, "") + sessionStartTime);
        if (listener != null) {
            listener.onSessionStart();
        }
        resetSession();
    }

    private void resetSession() {
        sessionStartTime = getCurrentTimeMillis();
        // Seeded from both clocks, so the random suffix varies between resets.
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());

        if (refreshSessionId) {
            // Concatenation, not addition: a start time of 1700 and a random 42 give the id
            // "170042".
            sessionId = "" + sessionStartTime + random.nextInt(1000);
            sessionStartRef = sessionStartTime;
        }

        // Starts the first report interval at the session start, so the first periodic report
        // covers the session's beginning.
        lastReportTime = sessionStartTime;
        sessionActive = true;
        scheduleReport();
    }

    private void checkSessionTimeout() {
        long _currentTime = getCurrentTimeMillis();
        long _timeSinceLastReport = _currentTime - lastReportTime;
        // With timeoutSeconds 30 the limit is 40,000 ms; a 45,000 ms gap since the last report
        // resets the session.
        if (_timeSinceLastReport > (timeoutSeconds + 10L) * 1000L) {
            refreshSessionId = true;
            resetSession();
        }
    }

    private void endSession(String reason) {
        // Ensures onSessionEnd fires at most once per active session, even if the activity count
        // hits zero again.
        if (!sessionActive)
            return;

        long _currentTimeMillis = getCurrentTimeMillis();
        if (listener != null) {
            // Measured from sessionStartTime, which resetSession moves even when the id is kept,
            // so it may be shorter than the time since sessionStartRef.
            long durationMillis = (_currentTimeMillis - sessionStartTime);
            logDebug(XorCipher.xorToString(new byte[]{}, "") + reason + XorCipher.xorToString(new byte[]{}, "") + durationMillis);
            listener.onSessionEnd(sessionId, sessionStartRef, durationMillis);
        }
        sessionActive = false;
    }

    private void reportActivityStop(String activityName) {
        try {
            if (!TextUtils.isEmpty(activityName)) {
                // Removing the entry means each resume is reported once; an exception here, such
                // as from a name with no stored resume time, is discarded and the periodic report
                // still runs.
                long _resume_time = resumeTimes.remove(activityName);
                long _currentTime = getCurrentTimeMillis();
                long _activityDuration = _currentTime - _resume_time;
                if (listener != null) {
                    reportActivity(sessionId, sessionStartRef, activityName, _resume_time, _activityDuration);
                }
            }
        } catch (Exception e) {

        }
        reportPeriodicUsage();
    }

    private void reportActivity(String sessionid, long sessionCreatedtime, String activityName, long activityStartTime, long activityDuration) {
        // Activity durations are dropped while no session is active; callers check the listener
        // before calling.
        if (!sessionActive)
            return;

        listener.onActivityUsage(sessionid, sessionCreatedtime, activityName, activityStartTime, activityDuration);
    }

    private void reportPeriodicUsage() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try {
            long _currentTime = getCurrentTimeMillis();
            if (listener != null) {
                // Covers the interval since the last report; with reports 30,000 ms apart the
                // duration is about 30,000.
                long _lastReportMillis = _currentTime - lastReportTime;
                listener.onPeriodicUsage(sessionId, sessionStartRef, lastReportTime, _lastReportMillis);
                // Moved only when a listener received the report, so without a listener the
                // interval keeps growing.
                lastReportTime = _currentTime;
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + _lastReportMillis);
            }
        } catch (Exception e) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            e.printStackTrace();
        }
        // Runs even after a listener failure, so the periodic chain continues.
        scheduleReport();
    }

    /**
     * Removes any pending post of the reporter before posting it again, so that each reset, pause
     * or tick restarts the countdown of timeoutSeconds times 1000 ms, 30,000 by default.
     */
    private void scheduleReport() {
        try {
            AppContext.getHandler().removeCallbacks(periodicReporter);
        } catch (Exception ex) {

        }

        try {
            AppContext.getHandler().postDelayed(periodicReporter, timeoutSeconds * 1000);
        } catch (Exception ex) {

        }
    }

}
