package app.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.AppContext;

@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    @Test
    public void sessionStartUsageAndEndAreReported() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        final List<String> calls = new ArrayList<>();
        new SessionTracker().init(app, new SessionListener() {
            public void onActivityResumed(Activity activity) { calls.add("resumed"); }
            public void onActivityPaused(Activity activity) { calls.add("paused"); }
            public void afterActivityPaused() { calls.add("afterPaused"); }
            public void onSessionStart() { calls.add("start"); }
            public void onSessionEnd(String sessionId, long start, long duration) { calls.add("end " + (duration >= 31000)); }
            public void onActivityUsage(String sessionId, long start, String name, long activityStart, long duration) {
                calls.add("usage " + name + " " + (duration >= 31000));
            }
            public void onPeriodicUsage(String sessionId, long start, long lastReport, long elapsed) { calls.add("periodic"); }
        });

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        controller.pause().stop();
        assertEquals("[start, resumed, periodic, paused, usage android.app.Activity true, periodic, afterPaused, end true]",
                calls.toString());

        calls.clear();
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(calls.isEmpty());
    }
}
