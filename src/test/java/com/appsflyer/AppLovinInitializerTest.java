package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import analytics.AppContext;
import app.feed.Config;
import app.seltera.AuthManager;

@RunWith(RobolectricTestRunner.class)
public class AppLovinInitializerTest {

    @Test
    public void maxStartsAndGetsTheUserIdOnceLoggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Map<String, String> config = new HashMap<>();
        config.put("", "unit-1");
        AppLovinInitializer.init(app, config, false);
        AuthManager.getInstance().saveInfo(new Config.Page());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLovinInitializer.initAppLovin(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(AppLovinSdk.isSdkInitialized());

        Config.Page page = new Config.Page();
        page.updatedAt = 4711L;
        AuthManager.getInstance().saveInfo(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("4711", AppLovinSdk.getInstance(app).getUserIdentifier());
    }
}
