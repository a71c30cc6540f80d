package com.alrebex.core.interactivead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import com.alrebex.RXError;
import com.alrebex.RXSDK;
import com.alrebex.RxTestBase;
import com.alrebex.adlibrary.web.javascript.JsBridgeBase;
import com.alrebex.core.interactivead.activity.RXBrowserActivity;
import com.alrebex.out.RXAdInfo;
import com.alrebex.out.RXSdkAd;
import com.alrebex.out.nativeicon.RXNativeIconAd;
import com.alrebex.out.nativeicon.RXNativeIconEventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class InteractiveAdLauncherTest extends RxTestBase {

    @Test
    public void interactiveClickOpensThePageAndItsJsEventsReachTheListener() throws Exception {
        initSdk();
        server.offers(4, "icon2", offer("h1", "").replace("\"open_type\":1", "\"open_type\":5"));
        AtomicReference<RXNativeIconAd> loaded = new AtomicReference<>();
        RXSDK.INSTANCE.createRXSdkAd().loadNativeIcon("icon2", new RXSdkAd.RXNativeIconAdListener() {
            public void success(RXAdInfo info, RXNativeIconAd ad) { loaded.set(ad); }
            public void failure(RXAdInfo info, RXError e) { }
        });
        List<String> events = new CopyOnWriteArrayList<>();
        RXNativeIconAd icon = await(loaded);
        icon.setRXNativeIconListener(new RXNativeIconEventListener() {
            public void onAdShowSuccess(RXAdInfo i) { events.add("shown"); }
            public void onAdShowFailure(RXAdInfo i, RXError e) { events.add("fail"); }
            public void onRewarded(RXAdInfo i) { events.add("rewarded"); }
            public void onRefresh(RXAdInfo i, String url) { }
            public void onClosed(RXAdInfo i) { events.add("closed"); }
        });
        icon.click();
        ActivityController<Activity> page = startedActivity();
        JsBridgeBase js = ReflectionHelpers.getField(page.get(), "jsInterface");
        WebView webView = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(page.get(), "webView"), "getWebView");
        assertEquals(server.url() + "/click/h1", page.get().getIntent().getStringExtra(RXBrowserActivity.EXTRA_PARAM_URL));
        assertEquals(js, shadowOf(webView).getJavascriptInterface(js.getBridgeName()));
        ReflectionHelpers.callInstanceMethod(js, "onRewarded");
        idle(16);
        page.pause().stop().destroy();
        assertEquals(List.of("shown", "rewarded", "closed"), events);
    }

    @Test
    public void pageWithoutUrlFinishesAndIsDestroyedCleanly() {
        ActivityController<RXBrowserActivity> page = Robolectric.buildActivity(RXBrowserActivity.class).create();
        assertTrue(page.get().isFinishing());
        page.destroy();
    }
}
