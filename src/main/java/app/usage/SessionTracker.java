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
import analytics.EventReporter2;
import app.tracking.EventLogger;
import app.xor.XorCipher;

public class SessionTracker {
    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    private boolean DEBUG = false;

    private ActionReceiver receiver;
    private boolean sessionActive = true;
    private boolean refreshSessionId = true;
    private boolean mIsInForeground = false;
    private boolean mIsCallForward_unused = false;
    private long sessionStartTime = 0;
    private long elapsedRealTimeBase = SystemClock.elapsedRealtime();
    private long currentTimeBase = System.currentTimeMillis();
    private List<Activity> activityStack = null;
    private SessionListener listener;
    private Activity activity;
    private int ticRefCount = 0;
    private static boolean initialized;
    private String sessionId = XorCipher.xorToString(new byte[]{}, "");
    private long sessionStartRef = 0;
    private final Random random = new Random();
    private long lastReportTime = 0;
    private long timeoutSeconds = 30L;
    private final Map<String, Long> resumeTimes = new LinkedHashMap<String, Long>();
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
        captureTimeBase();
        receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(XorCipher.xorToString(new byte[]{}, ""));
        filter.addAction(XorCipher.xorToString(new byte[]{}, ""));
        filter.addAction(XorCipher.xorToString(new byte[]{}, ""));
        context.getApplicationContext().registerReceiver(receiver, filter);
        Application app = (Application) context.getApplicationContext();
        DEBUG = isDebuggable(context);

        if (activityStack != null) {
            activityStack.clear();
        }
        activityStack = new LinkedList<Activity>();
        this.listener = listener;
        startSession();

        registerLifecycleCallbacks(app);
        AppContext.getHandler().postDelayed(periodicReporter, timeoutSeconds * 1000);
        initialized = true;
    }

    private void attachApplication(Application app) {

    }

    private void release() {


    }

    private class ActionReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (XorCipher.xorToString(new byte[]{}, "").equals(action)) {
                Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));

            } else if (XorCipher.xorToString(new byte[]{}, "").equals(action)) {
                Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                if (sessionActive) {
                    reportPeriodicUsage();

                }
                sessionActive = false;
            } else if (XorCipher.xorToString(new byte[]{}, "").equals(action)) {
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
                    long _lastReportTime = AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), 0L);
                    long _lastReportMillis = System.currentTimeMillis() - _lastReportTime;
                    Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + _lastReportMillis);
                    refreshSessionId = false;
                    if (_lastReportMillis > 30 * 1000) {
                        EventReporter2.sendFilteredMapEvent(XorCipher.xorToString(new byte[]{}, ""), null, true, false);
                        AppUtils.putAndCommitKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), System.currentTimeMillis());
                        try {
                            EventLogger.logNotice(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""));
                            Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        refreshSessionId = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String _className = activity.getComponentName().getClassName();
                logDebug(XorCipher.xorToString(new byte[]{}, "") + _className);

                //store resume time...
                resumeTimes.put(_className, getCurrentTimeMillis());

                if (!sessionActive) {
                    startSession();
                }
                checkSessionTimeout();

                if (ticRefCount < 0) {
                    ticRefCount = 0;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }
                    Log.v(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                    long _lastReportTime = System.currentTimeMillis();
                    AppUtils.putAndCommitKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), _lastReportTime);
                } catch (Exception ex) {
                }
                String _className = activity.getComponentName().getClassName();
                logDebug(XorCipher.xorToString(new byte[]{}, "") + _className);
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

    private void captureTimeBase() {
        this.elapsedRealTimeBase = SystemClock.elapsedRealtime();
        this.currentTimeBase = System.currentTimeMillis();
    }

    // Wall-clock time advanced by the monotonic clock since the captured base.
    private long getCurrentTimeMillis() {
        long _currentTimeMillis = SystemClock.elapsedRealtime() - elapsedRealTimeBase;
        return (currentTimeBase + _currentTimeMillis);
    }

    private void startSession() {
        logDebug(XorCipher.xorToString(new byte[]{}, "") + sessionStartTime);
        if (listener != null) {
            listener.onSessionStart();
        }
        resetSession();
    }

    private void resetSession() {
        sessionStartTime = getCurrentTimeMillis();
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());

        if (refreshSessionId) {
            sessionId = "" + sessionStartTime + random.nextInt(1000);
            sessionStartRef = sessionStartTime;
        }

        lastReportTime = sessionStartTime;
        sessionActive = true;
        scheduleReport();
    }

    private void checkSessionTimeout() {
        long _currentTime = getCurrentTimeMillis();
        long _timeSinceLastReport = _currentTime - lastReportTime;
        if (_timeSinceLastReport > (timeoutSeconds + 10L) * 1000L) {
            refreshSessionId = true;
            resetSession();
        }
    }

    private void endSession(String reason) {
        if (!sessionActive)
            return;

        long _currentTimeMillis = getCurrentTimeMillis();
        if (listener != null) {
            long durationMillis = (_currentTimeMillis - sessionStartTime);
            logDebug(XorCipher.xorToString(new byte[]{}, "") + reason + XorCipher.xorToString(new byte[]{}, "") + durationMillis);
            listener.onSessionEnd(sessionId, sessionStartRef, durationMillis);
        }
        sessionActive = false;
    }

    private void reportActivityStop(String activityName) {
        try {
            if (!TextUtils.isEmpty(activityName)) {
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
        if (!sessionActive)
            return;

        listener.onActivityUsage(sessionid, sessionCreatedtime, activityName, activityStartTime, activityDuration);
    }

    private void reportPeriodicUsage() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try {
            long _currentTime = getCurrentTimeMillis();
            if (listener != null) {
                long _lastReportMillis = _currentTime - lastReportTime;
                listener.onPeriodicUsage(sessionId, sessionStartRef, lastReportTime, _lastReportMillis);
                lastReportTime = _currentTime;
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + _lastReportMillis);
            }
        } catch (Exception e) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            e.printStackTrace();
        }
        scheduleReport();
    }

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
