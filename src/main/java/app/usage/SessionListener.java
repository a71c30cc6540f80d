package app.usage;

import android.app.Activity;

public interface SessionListener {
    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void afterActivityPaused();

    void onSessionStart();

    void onSessionEnd(String sessionId, long sessionStartTime, long durationMillis);

    void onActivityUsage(String sessionId, long sessionStartTime, String activityName, long activityStartTime, long activityDuration);

    void onPeriodicUsage(String sessionId, long sessionStartTime, long lastReportTime, long elapsedMillis);
}
