package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import analytics.GameEvents;
import analytics.Uploader;
import app.json.model.JsonSerializable;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class AdjustAttributionTest {

    private final List<String> reported = new ArrayList<>();

    private static AdjustEvent lastEvent() {
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        return events.get(events.size() - 1);
    }

    // the events GameEvents queues, as "name=json"
    private void recordReportedEvents() {
        ReflectionHelpers.setStaticField(GameEvents.class, "uploader", Proxy.newProxyInstance(
                Uploader.class.getClassLoader(), new Class<?>[]{Uploader.class}, (proxy, method, args) -> {
                    if (method.getName().equals("loadContent")) {
                        reported.add(args[0] + "=" + ((JsonSerializable) args[1]).toJSONObject());
                    }
                    return null;
                }));
    }

    private JSONObject lastReported(String name) throws Exception {
        JSONObject found = null;
        for (String event : reported) {
            if (event.startsWith(name + "=")) found = new JSONObject(event.substring(name.length() + 1));
        }
        return found;
    }

    @After
    public void restoreUploader() {
        ReflectionHelpers.setStaticField(GameEvents.class, "uploader", null);
    }

    @Test
    public void attributionIsStoredAndReportedAndRevenueEventsAreTrackedByToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        recordReportedEvents();
        AdjustBridge.init(app, "app-token");
        final AdjustAttribution[] received = new AdjustAttribution[1];
        AdjustBridge.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                received[0] = attribution;
            }
        });

        AdjustAttribution organic = new AdjustAttribution();
        organic.network = "Organic";
        Adjust.setAttribution(organic);
        ShadowLooper.idleMainLooper();
        assertEquals("Organic", AdjustBridge.getAttributionNetwork());
        assertEquals("", AdjustBridge.getNonOrganicNetwork());
        assertNull(lastReported("adjust_network"));

        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Facebook Installs";
        attribution.trackerToken = "trk1";
        attribution.campaign = "spring";
        Adjust.setAttribution(attribution);
        ShadowLooper.idleMainLooper();
        assertSame(attribution, received[0]);
        assertEquals("Facebook Installs", AppUtils.getByKey(app, "attributionNetwork", ""));
        assertEquals("Facebook Installs", AdjustBridge.getNonOrganicNetwork());
        assertEquals("Facebook Installs", lastReported("adjust_network").getString("value"));
        JSONObject reportedAttribution = lastReported("adjust_attribution").getJSONObject("attribution");
        assertEquals("Facebook Installs", reportedAttribution.getString("network"));
        assertEquals("trk1", reportedAttribution.getString("trackerToken"));
        assertEquals("spring", reportedAttribution.getString("campaign"));

        Map<String, String> tokens = new HashMap<>();
        tokens.put("purchase", "tok42");
        AdjustBridge.setEventTokens(tokens);
        assertTrue(AdjustBridge.trackEvent("purchase", 4.99, "USD", "order-7"));
        AdjustEvent event = lastEvent();
        assertEquals("tok42", event.eventToken);
        assertEquals(4.99, event.revenue, 0.0);
        assertEquals("USD", event.currency);
        assertEquals("order-7", event.orderId);
    }

    @Test
    public void plainEventsNeedAToken() {
        AdjustBridge.init(RuntimeEnvironment.getApplication(), "app-token");
        Map<String, String> tokens = new HashMap<>();
        tokens.put("level_up", "tok7");
        AdjustBridge.setEventTokens(tokens);

        assertTrue(AdjustBridge.trackEventOrLog("level_up"));
        assertEquals("tok7", lastEvent().eventToken);
        assertNull(lastEvent().revenue);

        int tracked = Adjust.getTrackedEvents().size();
        assertFalse(AdjustBridge.trackEvent("tutorial_done"));
        AdjustBridge.setEventTokens(null);
        assertFalse(AdjustBridge.trackEvent("level_up"));
        assertEquals(tracked, Adjust.getTrackedEvents().size());
    }
}
