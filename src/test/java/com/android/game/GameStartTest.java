package com.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.ad.mediation.misc.MediationMiscSdk;
import com.appsflyer.ProductInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import analytics.AppContext;
import app.seltera.AuthManager;
import app.seltera.ConfigManager;
import backend.GameBackend;
import layaair.game.browser.ExportJavaFunction;
import velnoRo.AdEventDispatcher;
import velnoRo.NativeBridge;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class GameStartTest {
    private static GameBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new GameBackend();
        backend.config = "{\"code\":0,\"data\":{\"updatedAt\":42,\"slug\":\"tok-42\",\"setting\":{\"id\":\"c42\"},"
                + "\"parent\":{\"version\":\"3\",\"properties\":{\"music\":true},"
                + "\"byLocale\":{\"sdkPriority\":[{\"title\":\"max\",\"code\":1}],\"miscSdkPriority\":[{\"title\":\"adfly\"}]},"
                + "\"byPlatform\":{\"interstitialPriority\":[{\"title\":\"max\",\"code\":1}],\"miscInterstitialPriority\":[{\"title\":\"flatads\"}]},"
                + "\"patches\":{\"iconAdConfig\":[{\"label\":\"okspin\"}]}}}}";
        System.setProperty("game.backend", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("game.backend");
        backend.close();
    }

    @Test
    public void startShowsTheMaskThenFadesItAndFlushesWhatWaited() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getContext());
        ProductInfo product = new ProductInfo();
        product.id = "gems_100";
        AdEventDispatcher.getInstance().sendEvents(Collections.singletonList(product));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int withMask = content.getChildCount();
        assertTrue(ExportJavaFunction.calls.isEmpty());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(withMask - 1, content.getChildCount());
        assertTrue(ExportJavaFunction.calls.stream().anyMatch(call -> "sendEvents".equals(call[1])
                && String.valueOf(call[2]).contains("gems_100")));
        assertTrue(ExportJavaFunction.calls.stream().anyMatch(call -> "onAdLoaded".equals(call[1])));
        assertTrue(ExportJavaFunction.calls.stream().noneMatch(call -> "".equals(call[1])));
        assertTrue(AppLovinSdk.isSdkInitialized());
        assertFalse(activity.isFinishing());

        // the backend's config gives the user, whose events are then uploaded
        for (int i = 0; i < 100 && AuthManager.getInstance().getUid() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("tok-42", AuthManager.getInstance().getToken());
        assertTrue(ConfigManager.getInstance().getEnableFunc("music"));

        NativeBridge.onLoginSuccess("guest", "u-42");
        for (int i = 0; i < 200 && backend.events.stream().noneMatch(event -> "login".equals(event.optString("name"))); i++) {
            Thread.sleep(50);
        }
        assertEquals("42", backend.registrations.get(0).get("uid"));
        assertTrue(backend.events.stream().anyMatch(event -> "login".equals(event.optString("name"))));

        // the game's manifest turns the misc mediation on, and the config's misc priorities reach it
        assertTrue(MediationMiscSdk.hasRewardedVideoAd("any") && MediationMiscSdk.hasInterstitialAd("any"));
        assertNotNull(ReflectionHelpers.getStaticField(MediationMiscSdk.class, "iconConfig"));
        assertNotNull(ReflectionHelpers.getStaticField(MediationMiscSdk.class, "application"));
    }
}
