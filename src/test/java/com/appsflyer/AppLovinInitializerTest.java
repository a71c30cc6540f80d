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
import org.robolectric.util.ReflectionHelpers;

import ads.BannerAdManager;
import ads.MaxInterstitialManager;
import ads.RewardedAdManager;

import analytics.AppContext;
import app.feed.Config;
import app.seltera.AuthManager;

@RunWith(RobolectricTestRunner.class)
public class AppLovinInitializerTest {

    @Test
    public void unitIdsComeFromTheSettingsAndTheChannelKeysWhenAsked() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Map<String, String> config = new HashMap<>();
        config.put("MAX_UNIT_ID_REWARD", "unit-r");
        config.put("MAX_UNIT_ID_INTERSTITIAL", "unit-i");
        config.put("MAX_UNIT_ID_BANNER", "unit-b");
        config.put("NET_OPT_MAX_UNIT_ID_REWARD", "net-r");

        AppLovinInitializer.init(app, config, false);
        assertEquals("unit-r", ReflectionHelpers.getField(RewardedAdManager.getInstance(), "adUnitId"));
        assertEquals("unit-i", ReflectionHelpers.getField(MaxInterstitialManager.getInstance(), "adUnitId"));
        assertEquals("unit-b", ReflectionHelpers.getField(BannerAdManager.getInstance(), "adUnitId"));
        AppLovinInitializer.init(app, config, true);
        assertEquals("net-r", ReflectionHelpers.getField(RewardedAdManager.getInstance(), "adUnitId"));
    }

    @Test
    public void maxStartsAndGetsTheUserIdOnceLoggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Map<String, String> config = new HashMap<>();
        config.put("MAX_UNIT_ID_REWARD", "unit-1");
        AppLovinInitializer.init(app, config, false);
        AuthManager.getInstance().saveInfo(new Config.Page());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLovinInitializer.initAppLovin(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(AppLovinSdk.isSdkInitialized());
        assertEquals("max", ReflectionHelpers.getField(AppLovinSdk.getInstance(app), "mediationProvider"));

        Config.Page page = new Config.Page();
        page.updatedAt = 4711L;
        AuthManager.getInstance().saveInfo(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("4711", AppLovinSdk.getInstance(app).getUserIdentifier());

        AppLovinInitializer.showMediationDebugger(activity);
        assertEquals("com.applovin.mediation.MaxDebuggerActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
