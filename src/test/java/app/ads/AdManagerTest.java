package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AdEventListener;
import ads.AdsBridge;
import ads.BannerAdManager;
import ads.MaxInterstitialManager;
import ads.RewardedAdManager;
import analytics.GameEvents;
import analytics.Uploader;
import app.json.model.JsonSerializable;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final List<String> rewarded = new ArrayList<>();
    private final List<String> others = new ArrayList<>();
    private final List<JSONObject> rewardedEvents = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    private static AdEventListener recorder(final List<String> out) {
        return new AdEventListener() {
            public void onAdLoadFailed(String p) { out.add("failed:" + p); }
            public void onAdClicked(String p) { out.add("click:" + p); }
            public void onAdClosed(String p) { out.add("close:" + p); }
            public void onAdLoaded(String p) { out.add("loaded:" + p); }
            public void onAdRewarded(String p) { out.add("reward:" + p); }
            public void onAdShow(String p) { out.add("show:" + p); }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        analytics.AppContext.init(RuntimeEnvironment.getApplication());
        // the "rewarded_ad" events that GameEvents queues
        ReflectionHelpers.setStaticField(GameEvents.class, "uploader", Proxy.newProxyInstance(
                Uploader.class.getClassLoader(), new Class<?>[]{Uploader.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loadContent") && "rewarded_ad".equals(args[0])) {
                        rewardedEvents.add(((JsonSerializable) args[1]).toJSONObject());
                    }
                    return null;
                }));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        RewardedAdManager.getInstance().setAdUnitId("reward-unit");
        MaxInterstitialManager.getInstance().setAdUnitId("inter-unit");
        BannerAdManager.getInstance().setAdUnitId("banner-unit");
        AdPriorityManager.getInstance().init();
        AdsBridge.getInstance().initBanner(activity, container);
        AdsBridge.getInstance().addRewardListener(recorder(rewarded));
        AdsBridge.getInstance().addListener(recorder(others));
        idle();
    }

    @After
    public void restoreUploader() {
        ReflectionHelpers.setStaticField(GameEvents.class, "uploader", null);
    }

    @Test
    public void rewardedVideoRewardsItsPlacement() throws Exception {
        assertTrue(AdsBridge.getInstance().hasRewardedVideo("level_end"));
        AdsBridge.getInstance().showRewardedVideo("level_end");
        idle();
        assertEquals(Arrays.asList("show:level_end", "reward:level_end", "close:level_end"), rewarded);
        JSONObject reward = rewardedEvents.get(rewardedEvents.size() - 1);
        assertEquals("rewarded", reward.getString("type"));
        assertEquals("{\"event\":\"rewarded\",\"detail\":\"video\",\"network\":\"max\",\"placement\":\"level_end\"}",
                reward.getJSONObject("params").toString());
    }

    @Test
    public void storedPriorityTurnsToTheMiscNetworkOnceMaxReachesItsDailyLimit() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("feature.misc_mediation", true);
        MediationMiscSdk.init(activity);
        AdsBridge.getInstance().setUserProperty("{\"sdkPriority\":[{\"title\":\"max\",\"code\":1,\"size\":0},"
                + "{\"title\":\"misc\",\"code\":0,\"size\":0}],\"miscSdkPriority\":[{\"title\":\"adfly\"}]}");

        AdsBridge.getInstance().showRewardedVideo("first");
        idle();
        AdsBridge.getInstance().showRewardedVideo("second");
        idle();
        assertEquals(Arrays.asList("show:first", "reward:first", "close:first",
                "show:second", "reward:second", "close:second"), rewarded);
        // MAX served the first, the misc network's first entry the second
        assertEquals("max", rewardedEvents.get(2).getJSONObject("params").getString("network"));
        assertEquals("adfly", rewardedEvents.get(rewardedEvents.size() - 1).getJSONObject("params").getString("network"));
    }

    @Test
    public void interstitialRewardsWhenNoVideoIsReady() {
        AdsBridge.getInstance().showRewardedVideo("first");
        AdsBridge.getInstance().showRewardedVideo("second");
        idle();
        assertTrue(others.containsAll(Arrays.asList("show:second", "close:second")));
        assertTrue(rewarded.containsAll(Arrays.asList("reward:first", "reward:second", "close:second")));
    }

    @Test
    public void interstitialShowsAndRestartsTheInterval() {
        long before = System.currentTimeMillis();
        assertTrue(AdsBridge.getInstance().hasInterstitialAd("menu"));
        AdsBridge.getInstance().showInterstitialAd("menu");
        assertFalse(AdsBridge.getInstance().hasInterstitialAd("menu"));
        idle();
        assertTrue(others.containsAll(Arrays.asList("show:menu", "close:menu")));
        assertTrue(AdManager.getInstance().getLastInterstitialShownTime() >= before);
        assertTrue(AdsBridge.getInstance().hasInterstitialAd("menu"));
    }

    @Test
    public void closedRewardedVideoAlsoRestartsTheInterstitialInterval() {
        long before = System.currentTimeMillis();
        AdsBridge.getInstance().showRewardedVideo("bonus");
        idle();
        assertTrue(AdManager.getInstance().getLastInterstitialShownTime() >= before);
    }

    @Test
    public void bannerIsAddedAtTheBottomThenRemovedAndReloaded() {
        AdsBridge.getInstance().showBannerAd(0);
        View first = container.getChildAt(container.getChildCount() - 1);
        assertTrue(first instanceof MaxAdView);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) first.getLayoutParams()).gravity);

        AdsBridge.getInstance().hideBannerAd();
        assertNull(first.getParent());
        idle();
        AdsBridge.getInstance().showBannerAd(0);
        View second = container.getChildAt(container.getChildCount() - 1);
        assertTrue(second instanceof MaxAdView);
        assertNotSame(first, second);
        assertEquals(Arrays.asList("loaded:", "loaded:"), others);
    }
}
