package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.appsflyer.AppLovinInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerTest {

    @Test
    public void mediationInfoIsTrackedAndTheDebuggerOpens() {
        Application app = RuntimeEnvironment.getApplication();
        analytics.AppContext.init(app);

        AppLovinInitializer.trackEvent("mediation", "info", "{\"network\":\"pangle\"}");
        assertEquals("event: infomediation = {\"network\":\"pangle\"}",
                ShadowLog.getLogsForTag("AppsFlyerSession").get(0).msg);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLovinInitializer.showMediationDebugger2(activity);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.applovin.mediation.MaxDebuggerActivity", started.getComponent().getClassName());
    }
}
