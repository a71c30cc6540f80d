package com.alrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import com.alrebex.banner.BannerLoader;
import com.alrebex.nativeicon.NativeIconAdLoader;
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
    private final List<Object> results = new CopyOnWriteArrayList<>();

    private final RXSdkAd.RXBannerAdListener bannerResults = new RXSdkAd.RXBannerAdListener() {
        public void success(RXAdInfo info, RXBannerAd ad) { results.add(ad); }
        public void failure(RXAdInfo info, RXError e) { results.add(e); }
    };

    private RXBannerAd loadBanner(String unitId, String offers) {
        initSdk();
        server.offers(2, unitId, offers);
        RXSDK.INSTANCE.createRXSdkAd().loadBanner(app, unitId, bannerResults);
        waitUntil(() -> !results.isEmpty());
        return (RXBannerAd) results.get(0);
    }

    private View bannerShownIn(Activity activity, RXBannerAd banner) {
        banner.setRXBannerListener(new RXBannerEventListener() {
            public void onAdClick(RXAdInfo i) { events.add("click"); }
            public void onAdShow(RXAdInfo i) { events.add("show"); }
            public void onAdClose(RXAdInfo i) { events.add("close"); }
            public void onRenderSuccess(View v) { events.add("rendered"); }
            public void onRenderFail(RXAdInfo i, RXError e) { events.add("fail " + e); }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView((View) banner, 600, 100);
        return (View) banner;
    }

    private RXNativeAd loadNative(String unitId, int count) {
        AtomicReference<List<? extends RXNativeAd>> loaded = new AtomicReference<>();
        RXSDK.INSTANCE.createRXSdkAd().loadNative(app, unitId, count, new RXSdkAd.RXNativeAdListener() {
            public void success(RXAdInfo info, List<? extends RXNativeAd> ads) { loaded.set(ads); }
            public void failure(RXAdInfo info, List<RXError> e) { events.add("fail " + e); }
        });
        return await(loaded).get(0);
    }

    /** The window hides and shows again, as when the app goes to the background and back. */
    private static void windowShownAgain(Activity activity) {
        for (boolean visible : new boolean[]{false, true}) {
            ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                    ReflectionHelpers.ClassParameter.from(boolean.class, visible));
            idle(16);
        }
    }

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
        RXNativeAd ad = loadNative("native1", 2);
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

    @Test
    public void bannerLoaderUsedAgainAfterATimeoutDeliversTheNextLoad() {
        initSdk();
        server.delay(1500).offers(2, "banner_again", offer("b5", ""));
        BannerLoader loader = new BannerLoader(app, "banner_again", 0.0, bannerResults);
        loader.load();
        idle(5100);
        assertEquals(List.of(RXError.Companion.getAD_LOAD_TIMEOUT()), results);
        server.delay(0);
        loader.load();
        waitUntil(() -> results.size() > 1);
        assertTrue(results.size() > 1 && results.get(1) instanceof RXBannerAd);
    }

    @Test
    public void markupBannerShowsWhenItsPageFinishesLateAndReportsLinkTaps() {
        RXBannerAd banner = loadBanner("banner_adm", offer("m1", ",\"adm\":\"<a href='https://x.example/'>ad</a>\""));
        banner.render();
        View view = bannerShownIn(activity(), banner);
        idle(16);
        WebView web = (WebView) ((ViewGroup) view.findViewById(R.id.roulax_layer_banner_adm)).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "about:blank");
        waitUntil(() -> hit("/imp/m1"));
        assertEquals(List.of("rendered", "show"), events);
        shadowOf(app).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "nohandler://x");
        waitUntil(() -> hit("/notice/m1"));
        assertEquals(List.of("rendered", "show", "click"), events);
    }

    @Test
    public void bannerShownBeforeItsRenderWaitsForItsCloseButton() {
        bannerShownIn(activity(), loadBanner("banner_norender", offer("b6", "")));
        idle(3100);
        assertEquals(List.of(), events);
    }

    @Test
    public void splashLoadAgainWhileLoadingKeepsTheFirstLoadsTimeout() {
        initSdk();
        server.delay(1500).offers(3, "splash_again", offer("s3", ""));
        List<Object> first = new CopyOnWriteArrayList<>();
        for (List<Object> got : List.of(first, results)) {
            RXSDK.INSTANCE.createRXSdkAd().loadSplash("splash_again", 1, new RXSdkAd.RXSplashAdListener() {
                public void success(RXAdInfo info, RXSplashAd ad) { got.add(ad); }
                public void failure(RXAdInfo info, RXError e) { got.add(e); }
                public void timeout(RXAdInfo info) { got.add("timeout"); }
            });
        }
        waitUntil(() -> !results.isEmpty());
        idle(1100);
        assertEquals(List.of(RXError.Companion.getAD_REQUESTING()), results);
        assertEquals(List.of("timeout"), first);
    }

    @Test
    public void nativeIconLoadAgainWhileLoadingKeepsTheFirstLoadsTimeout() {
        initSdk();
        server.delay(1500).offers(4, "icon_again", offer("i9", ""));
        NativeIconAdLoader loader = new NativeIconAdLoader("icon_again", 0.0, new RXSdkAd.RXNativeIconAdListener() {
            public void success(RXAdInfo info, RXNativeIconAd ad) { results.add(ad); }
            public void failure(RXAdInfo info, RXError e) { results.add(e); }
        });
        loader.load();
        loader.load();
        idle(5100);
        assertEquals(List.of(RXError.Companion.getAD_REQUESTING(), RXError.Companion.getAD_LOAD_TIMEOUT()), results);
    }

    @Test
    public void nativeAdOffScreenAtFirstIsReportedShownOnceOnScreen() {
        initSdk();
        server.offers(42, "native_offscreen", offer("n2", ""));
        RXNativeAd ad = loadNative("native_offscreen", 1);
        ad.render();
        View view = (View) ad;
        view.setTranslationY(10000);
        Activity activity = activity();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, 600, 400);
        idle(100);
        assertFalse(hit("/imp/n2"));
        view.setTranslationY(0);
        windowShownAgain(activity);
        waitUntil(() -> hit("/imp/n2"));
        assertTrue(hit("/imp/n2"));
    }

    @Test
    public void splashNotOnScreenFailsItsShowAndIsNotDismissedLater() {
        initSdk();
        server.offers(3, "splash_offscreen", offer("s4", ""));
        AtomicReference<Object> loaded = new AtomicReference<>();
        RXSDK.INSTANCE.createRXSdkAd().loadSplash("splash_offscreen", 5, new RXSdkAd.RXSplashAdListener() {
            public void success(RXAdInfo info, RXSplashAd ad) { loaded.set(ad); }
            public void failure(RXAdInfo info, RXError e) { loaded.set(e); }
            public void timeout(RXAdInfo info) { loaded.set("timeout"); }
        });
        RXSplashAd splash = (RXSplashAd) await(loaded);
        splash.setEventListener(new RXSplashEventListener() {
            public void onDismiss(RXAdInfo i) { events.add("dismiss"); }
            public void onShowSuccess(RXAdInfo i) { events.add("show"); }
            public void onShowFailure(RXAdInfo i, RXError e) { events.add("fail " + e.getCode()); }
            public void onClick(RXAdInfo i) { events.add("click"); }
        });
        Activity activity = activity();
        View view = splash.getSplashView(activity);
        view.setTranslationY(10000);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, -1, -1);
        idle(3100);
        assertEquals(List.of("fail 9014"), events);
    }
}
