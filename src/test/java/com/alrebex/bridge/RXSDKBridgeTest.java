package com.alrebex.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.alrebex.RxTestBase;
import com.unity3d.player.UnityPlayer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;

public class RXSDKBridgeTest extends RxTestBase {
    private final List<String> events = new CopyOnWriteArrayList<>();

    private RXBridgeBannerListener bannerListener() {
        return new RXBridgeBannerListener() {
            public void success(String info) { events.add("banner " + info); }
            public void failure(String info, String msg) { events.add("banner fail " + msg); }
            public void onAdClick(String info) { }
            public void onAdShow(String info) { events.add("banner show"); }
            public void onAdClose(String info) { }
            public void onRenderSuccess() { events.add("banner rendered"); }
            public void onRenderFail(String info, String msg) { }
        };
    }

    @Test
    public void bridgeLoadsAndShowsEachAdTypeWithTheAdInfo() throws Exception {
        RXSDKBridge.init("app1", new RXBridgeInitListener() {
            public void onSDKInitSuccess() { events.add("init"); }
            public void onSDKInitFailure(String msg) { events.add("init fail " + msg); }
        });
        waitUntil(() -> events.contains("init"));
        Activity activity = activity();
        UnityPlayer.currentActivity = activity;
        server.offers(2, "banner1", offer("b1", "")).offers(3, "splash1", offer("s1", ""))
                .offers(287, "inter1", offer("v1", ""));

        RXSDKBridge.setRXBannerListener("banner1", bannerListener());
        RXSDKBridge.showBanner("banner1", 1, 300, 50, 2000);
        waitUntil(() -> events.contains("banner show"));
        idle(2100);
        waitUntil(() -> server.count("POST /ad.adsdk.example/ad/v1/request ad_type=2&") >= 2);
        assertTrue(server.count("POST /ad.adsdk.example/ad/v1/request ad_type=2&") >= 2);

        RXSDKBridge.setRXSplashListener("splash1", new RXBridgeSplashListener() {
            public void success(String info) { events.add("splash " + info); }
            public void failure(String info, String msg) { events.add("splash fail " + msg); }
            public void timeout(String info) { events.add("splash timeout"); }
        });
        RXSDKBridge.loadSplash("splash1", 5);
        waitUntil(() -> RXSDKBridge.isSplashReady("splash1"));
        RXSDKBridge.showSplash("splash1");
        assertTrue(startedActivity().get() instanceof RXSplashBridgeActivity);

        RXSDKBridge.setRXInterstitialListener("inter1", new RXBridgeInterstitialListener() {
            public void success(String info) { events.add("inter " + info); }
            public void failure(String info, String msg) { events.add("inter fail " + msg); }
            public void onAdShow(String info) { events.add("inter show"); }
            public void onAdClick(String info) { }
            public void onAdClose(String info) { }
            public void onAdShowFail(String info, String msg) { }
        });
        RXSDKBridge.loadInterstitial("inter1");
        waitUntil(() -> RXSDKBridge.isInterstitialReady("inter1"));
        RXSDKBridge.showInterstitial("inter1");
        startedActivity();
        waitUntil(() -> events.contains("inter show"));
        assertEquals(List.of("init", "banner {\"unit_id\":\"banner1\"}", "banner rendered", "banner show",
                "banner {\"unit_id\":\"banner1\"}", "banner rendered", "banner show",
                "splash {\"unit_id\":\"splash1\"}", "inter {\"unit_id\":\"inter1\"}", "inter show"), events);
    }
}
