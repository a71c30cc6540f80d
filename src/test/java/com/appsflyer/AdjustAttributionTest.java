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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdjustAttributionTest {

    private static AdjustEvent lastEvent() {
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        return events.get(events.size() - 1);
    }

    @Test
    public void attributionReachesTheAppAndRevenueEventsAreTrackedByToken() {
        Application app = RuntimeEnvironment.getApplication();
        OqFtD4W_xhgem_2.init(app, "app-token");
        final AdjustAttribution[] received = new AdjustAttribution[1];
        OqFtD4W_xhgem_2.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                received[0] = attribution;
            }
        });

        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Facebook Installs";
        attribution.trackerToken = "trk1";
        Adjust.setAttribution(attribution);
        ShadowLooper.idleMainLooper();
        assertSame(attribution, received[0]);

        Map<String, String> tokens = new HashMap<>();
        tokens.put("purchase", "tok42");
        OqFtD4W_xhgem_2.OqFtD4W_xhgem(tokens);
        assertTrue(OqFtD4W_xhgem_2.OqFtD4W_xhgem("purchase", 4.99, "USD", "order-7"));
        AdjustEvent event = lastEvent();
        assertEquals("tok42", event.eventToken);
        assertEquals(4.99, event.revenue, 0.0);
        assertEquals("USD", event.currency);
        assertEquals("order-7", event.orderId);
    }

    @Test
    public void plainEventsNeedAToken() {
        OqFtD4W_xhgem_2.init(RuntimeEnvironment.getApplication(), "app-token");
        Map<String, String> tokens = new HashMap<>();
        tokens.put("level_up", "tok7");
        OqFtD4W_xhgem_2.OqFtD4W_xhgem(tokens);

        assertTrue(OqFtD4W_xhgem_2.DL5yLXJ_xhgem("level_up"));
        assertEquals("tok7", lastEvent().eventToken);
        assertNull(lastEvent().revenue);

        int tracked = Adjust.getTrackedEvents().size();
        assertFalse(OqFtD4W_xhgem_2.P9UXXuE_xhgem("tutorial_done"));
        OqFtD4W_xhgem_2.OqFtD4W_xhgem((Map<String, String>) null);
        assertFalse(OqFtD4W_xhgem_2.P9UXXuE_xhgem("level_up"));
        assertEquals(tracked, Adjust.getTrackedEvents().size());
    }
}
