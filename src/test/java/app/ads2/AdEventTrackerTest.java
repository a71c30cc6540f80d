package app.ads2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AdjustBridge;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import analytics.GameEvents;
import analytics.Uploader;
import app.json.model.JsonSerializable;
import velnoRo.NativeBridge;

@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerTest {
    private final List<JSONObject> adEvents = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        analytics.AppContext.init(app);
        AdjustBridge.init(app, "app-token");
        Adjust.getTrackedEvents().clear();
        // the "ad_event" events that GameEvents queues
        ReflectionHelpers.setStaticField(GameEvents.class, "uploader", Proxy.newProxyInstance(
                Uploader.class.getClassLoader(), new Class<?>[]{Uploader.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loadContent") && "ad_event".equals(args[0])) {
                        adEvents.add(((JsonSerializable) args[1]).toJSONObject());
                    }
                    return null;
                }));
    }

    @After
    public void restoreUploader() {
        ReflectionHelpers.setStaticField(GameEvents.class, "uploader", null);
    }

    private static void tokensForTheirNames(String... names) {
        Map<String, String> tokens = new HashMap<>();
        for (String name : names) tokens.put(name, name);
        AdjustBridge.setEventTokens(tokens);
    }

    private static List<String> trackedTokens() {
        List<String> tokens = new ArrayList<>();
        for (AdjustEvent event : Adjust.getTrackedEvents()) tokens.add(event.eventToken);
        return tokens;
    }

    @Test
    public void mediationInfoIsTrackedUnderItsName() {
        tokensForTheirNames("info_mediation");
        NativeBridge.reportMediationInfo("mediation", "info", "{\"network\":\"pangle\"}");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppsFlyerSession");
        assertEquals("event: info_mediation = {\"network\":\"pangle\"}", logs.get(logs.size() - 1).msg);
        assertEquals(Arrays.asList("info_mediation"), trackedTokens());
    }

    @Test
    public void rewardedAdImpressionAndRevenueAreTrackedWithTheirFieldsAndTokens() throws Exception {
        tokensForTheirNames("impression_video", "revenue_video", "rewarded_video", "close_video");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLovinSdk.initializeSdk(activity, null);
        ShadowLooper.idleMainLooper();
        RewardedAdWrapper ad = RewardedAdWrapper.getInstance("video-unit", activity);
        ad.loadAd();
        ShadowLooper.idleMainLooper();
        ad.showAd("bonus");
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("impression_video", "revenue_video", "rewarded_video", "close_video"), trackedTokens());
        JSONObject revenue = adEvents.get(1);
        assertEquals("revenue", revenue.getString("bx_ag"));
        assertEquals("video", revenue.getString("bx_placement"));
        assertEquals("video-unit", revenue.getString("bx_applovinId"));
        assertEquals("max", revenue.getString("bx_ay"));
        assertEquals("USD", revenue.getString("bx_da"));
        assertEquals("applovin", revenue.getString("bx_c"));
        assertEquals("bonus", revenue.getString("bx_id"));
    }
}
