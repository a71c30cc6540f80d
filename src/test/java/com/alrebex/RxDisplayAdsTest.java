package com.alrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alrebex.open.R;
import com.alrebex.out.RXAdInfo;
import com.alrebex.out.RXSdkAd;
import com.alrebex.out.banner.RXBannerAd;
import com.alrebex.out.banner.RXBannerEventListener;
import com.alrebex.out.flowicon.RXFlowIconAd;
import com.alrebex.out.nativead.RXNativeAd;
import com.alrebex.out.nativead.RXNativeEventListener;
import com.alrebex.out.nativeicon.RXNativeIconAd;
import com.alrebex.out.nativeicon.RXNativeIconEventListener;
import com.alrebex.out.splash.RXSplashAd;
import com.alrebex.out.splash.RXSplashEventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class RxDisplayAdsTest extends RxTestBase {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void bannerLoadsRendersShowsAndTracksClick() {
        initSdk();
        server.offers(2, "banner1", offer("b1", ""));
        AtomicReference<Object> loaded = new AtomicReference<>();
        RXSDK.INSTANCE.createRXSdkAd().loadBanner(app, "banner1", new RXSdkAd.RXBannerAdListener() {
            public void success(RXAdInfo info, RXBannerAd ad) { loaded.set(ad); }
            public void failure(RXAdInfo info, RXError e) { loaded.set(e); }
        });
        RXBannerAd banner = (RXBannerAd) await(loaded);
        AtomicReference<View> rendered = new AtomicReference<>();
        banner.setRXBannerListener(new RXBannerEventListener() {
            public void onAdClick(RXAdInfo i) { events.add("click"); }
            public void onAdShow(RXAdInfo i) { events.add("show"); }
            public void onAdClose(RXAdInfo i) { events.add("close"); }
            public void onRenderSuccess(View v) { rendered.set(v); }
            public void onRenderFail(RXAdInfo i, RXError e) { events.add("fail " + e); }
        });
        banner.render();
        Activity activity = activity();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(rendered.get(), 600, 100);
        waitUntil(() -> events.contains("show") && hit("/imp/b1"));
        rendered.get().performClick();
        waitUntil(() -> hit("/notice/b1"));
        assertTrue(hit("/notice/b1"));
        idle(1100);
        ViewGroup view = (ViewGroup) rendered.get();
        view.getChildAt(view.getChildCount() - 1).performClick();
        assertEquals(List.of("show", "click", "close"), events);
        assertNull(view.getParent());
    }

    @Test
    public void splashLoadsShowsCountsDownAndTimesOut() {
        initSdk();
        server.offers(3, "splash1", offer("s1", ""));
        AtomicReference<Object> loaded = new AtomicReference<>();
        RXSdkAd.RXSplashAdListener listener = new RXSdkAd.RXSplashAdListener() {
            public void success(RXAdInfo info, RXSplashAd ad) { loaded.set(ad); }
            public void failure(RXAdInfo info, RXError e) { loaded.set(e); }
            public void timeout(RXAdInfo info) { loaded.set("timeout"); }
        };
        RXSDK.INSTANCE.createRXSdkAd().loadSplash("splash1", 5, listener);
        RXSplashAd splash = (RXSplashAd) await(loaded);
        splash.setEventListener(new RXSplashEventListener() {
            public void onDismiss(RXAdInfo i) { events.add("dismiss"); }
            public void onShowSuccess(RXAdInfo i) { events.add("show"); }
            public void onShowFailure(RXAdInfo i, RXError e) { events.add("fail " + e); }
            public void onClick(RXAdInfo i) { events.add("click"); }
        });
        Activity activity = activity();
        View view = splash.getSplashView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, -1, -1);
        waitUntil(() -> hit("/imp/s1"));
        assertTrue(((TextView) view.findViewById(R.id.roulax_splash_skip)).getText().toString().startsWith("Skip in "));
        idle(3100);
        assertEquals(List.of("show", "dismiss"), events);
        assertNull(view.getParent());

        loaded.set(null);
        server.delay(1500).offers(3, "splash2", offer("s2", ""));
        RXSDK.INSTANCE.createRXSdkAd().loadSplash("splash2", 1, listener);
        idle(1100);
        assertEquals("timeout", await(loaded));
    }

    @Test
    public void nativeAdsRenderAndTrack() {
        initSdk();
        server.offers(42, "native1", offer("n1", ""));
        AtomicReference<List<? extends RXNativeAd>> loaded = new AtomicReference<>();
        RXSDK.INSTANCE.createRXSdkAd().loadNative(app, "native1", 2, new RXSdkAd.RXNativeAdListener() {
            public void success(RXAdInfo info, List<? extends RXNativeAd> ads) { loaded.set(ads); }
            public void failure(RXAdInfo info, List<RXError> e) { events.add("fail " + e); }
        });
        RXNativeAd ad = await(loaded).get(0);
        AtomicReference<View> rendered = new AtomicReference<>();
        ad.setRXNativeListener(new RXNativeEventListener() {
            public void onAdClick(RXAdInfo i) { events.add("click"); }
            public void onAdShow(RXAdInfo i) { events.add("show"); }
            public void onAdClose(RXAdInfo i) { events.add("close"); }
            public void onRenderSuccess(View v) { rendered.set(v); }
            public void onRenderFail(RXAdInfo i, RXError e) { events.add("fail " + e); }
        });
        ad.render();
        Activity activity = activity();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(rendered.get(), 600, 400);
        waitUntil(() -> hit("/imp/n1"));
        assertNotNull(rendered.get().findViewById(R.id.roulax_tv_native_name));
        rendered.get().findViewById(R.id.roulax_btn_native_more).performClick();
        PopupWindow more = ReflectionHelpers.getField(rendered.get(), "popupWindow");
        assertTrue(more.isShowing());
        more.getContentView().findViewById(R.id.roulax_btn_native_more_close).performClick();
        assertNull(rendered.get().getParent());
        assertEquals(List.of("show", "close"), events);
    }

    @Test
    public void nativeIconLoadsGivesItsIconAndClicks() {
        initSdk();
        server.offers(4, "icon1", offer("i1", ""));
        AtomicReference<Object> loaded = new AtomicReference<>();
        RXSDK.INSTANCE.createRXSdkAd().loadNativeIcon("icon1", new RXSdkAd.RXNativeIconAdListener() {
            public void success(RXAdInfo info, RXNativeIconAd ad) { loaded.set(ad); }
            public void failure(RXAdInfo info, RXError e) { loaded.set(e); }
        });
        RXNativeIconAd icon = (RXNativeIconAd) await(loaded);
        assertEquals(AD + "/img/icon.png", icon.getIconResource());
        icon.setRXNativeIconListener(new RXNativeIconEventListener() {
            public void onAdShowSuccess(RXAdInfo i) { events.add("shown"); }
            public void onAdShowFailure(RXAdInfo i, RXError e) { events.add("fail " + e); }
            public void onRewarded(RXAdInfo i) { events.add("rewarded"); }
            public void onRefresh(RXAdInfo i, String url) { events.add("refresh " + url); }
            public void onClosed(RXAdInfo i) { events.add("closed"); }
        });
        icon.click();
        waitUntil(() -> events.size() >= 2);
        assertEquals(List.of("shown", "refresh " + AD + "/img/icon.png"), events);
    }

    @Test
    public void flowIconShowsClicksRefreshesHidesAndDismisses() {
        initSdk();
        server.offers(5, "flow1", offer("f1", ""));
        AtomicReference<Object> loaded = new AtomicReference<>();
        RXSDK.INSTANCE.createRXSdkAd().loadFlowIcon("flow1", new RXSdkAd.RXFlowIconAdListener() {
            public void success(RXAdInfo info, RXFlowIconAd ad) { loaded.set(ad); }
            public void failure(RXAdInfo info, RXError e) { loaded.set(e); }
        });
        RXFlowIconAd flow = (RXFlowIconAd) await(loaded);
        Activity activity = activity();
        flow.show(activity);
        idle(0);
        View blame = activity.getWindow().getDecorView().findViewById(R.id.roulax_flowicon_blame);
        assertNotNull(blame);
        blame.performClick();
        waitUntil(() -> hit("/notice/f1"));
        int requests = server.count("POST /ad.adsdk.example/ad/v1/request");
        for (int i = 0; i < 30 && server.count("POST /ad.adsdk.example/ad/v1/request") == requests; i++) idle(200);
        assertTrue(server.count("POST /ad.adsdk.example/ad/v1/request") > requests);
        flow.hide();
        flow.dismiss();
        idle(0);
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.roulax_flowicon_blame));
    }
}
