package app.usage;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import analytics.GameEvents;
import analytics.events.AnalyticsHolder;
import analytics.events.EventType;
import session.ConfigManager;

/**
 * Reports the tracked sessions and usage times as game events.
 */
public class UsageReporter implements SessionListener {

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void afterActivityPaused() {
    }

    @Override
    public void onSessionStart() {
        GameEvents.sendIntEvent("session_start", 1, true);
        AnalyticsHolder.getInstance().post(EventType.SESSION_CHANGE, ConfigManager.SessionState.SESSION_START);
    }

    @Override
    public void onSessionEnd(String sessionId, long sessionStartTime, long durationMillis) {
        GameEvents.sendMapEvent("session_end", usage(sessionId, sessionStartTime, durationMillis), true);
    }

    @Override
    public void onActivityUsage(String sessionId, long sessionStartTime, String activityName, long activityStartTime, long activityDuration) {
        Map<String, Object> params = usage(sessionId, sessionStartTime, activityDuration);
        params.put("activity", activityName);
        params.put("activity_start", activityStartTime);
        GameEvents.sendMapEvent("activity_usage", params, false);
    }

    @Override
    public void onPeriodicUsage(String sessionId, long sessionStartTime, long lastReportTime, long elapsedMillis) {
        Map<String, Object> params = usage(sessionId, sessionStartTime, elapsedMillis);
        params.put("last_report", lastReportTime);
        GameEvents.sendMapEvent("usage", params, false);
    }

    private static Map<String, Object> usage(String sessionId, long sessionStartTime, long durationMillis) {
        Map<String, Object> params = new HashMap<>();
        params.put("session_id", sessionId);
        params.put("session_start", sessionStartTime);
        params.put("duration", durationMillis);
        return params;
    }
}
