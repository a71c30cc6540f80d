package velnoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import android.widget.FrameLayout;

import com.appsflyer.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import ads.AdsBridge;
import ads.MaxInterstitialManager;
import analytics.AppContext;
import app.ads.AdPriorityManager;
import app.feed.Config;
import app.seltera.ConfigManager;
import app.launcher.DialogHelper;
import app.util.DebugLog;
import layaair.game.browser.ExportJavaFunction;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {
    private Activity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void storeAndWebPagesOpenTheirIntents() {
        NativeBridge.openAppInPlay("com.example.other");
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getDataString().contains("com.example.other"));

        NativeBridge.openWebPage("https://example.com/news");
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void callbackAnswersWithItsMethodNameAndTheLanguageTag() {
        ExportJavaFunction.calls.clear();
        NativeBridge.callbackCountryLanguageCode(this);
        assertEquals("callbackCountryLanguageCode", ExportJavaFunction.calls.get(0)[1]);
        assertEquals("en-US", ExportJavaFunction.calls.get(0)[2]);
        RuntimeEnvironment.setQualifiers("b+zh+Hans+CN");
        assertEquals("zh-CN", NativeBridge.countryLanguageCode());
    }

    @Test
    public void gameLogIsLoggedAndDebugFlagSet() {
        NativeBridge.gameLog("level 3 loaded");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("level 3 loaded")));
        NativeBridge.setLogDebug(true);
        assertTrue(DebugLog.getDebug());
        NativeBridge.setLogDebug(false);
        assertFalse(DebugLog.getDebug());
    }

    @Test
    public void remoteLogEventsAndErrorsReachTheLoggingFacade() {
        NativeBridge.onEventMap("level_up", "{\"level\":\"3\"}");
        NativeBridge.onEventValue("purchase", "{\"item\":\"gem\"}", 5);
        NativeBridge.reportError("boom");
        ShadowLooper.idleMainLooper();
        StringBuilder logged = new StringBuilder();
        ShadowLog.getLogsForTag("AppsFlyerSession").forEach(log -> logged.append(log.msg).append('\n'));
        assertTrue(logged.toString().contains("level_up {level=3}"));
        assertTrue(logged.toString().contains("purchase {item=gem} value 5"));
        assertTrue(logged.toString().contains("report: boom"));
    }

    @Test
    public void updateDialogShowsOnlyOnceTheEngineRunsAndOpensTheStore() {
        ActivityTracker.getInstance().debugEnabled = false;
        DialogHelper.getInstance().showDialog("update", false, "com.example.game", null);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        NativeBridge.init("game");
        DialogHelper.getInstance().showDialog("update", false, "com.example.game", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("com.example.game"));
    }

    @Test
    public void interstitialShowsOnlyWhenRatioAndIntervalAllow() {
        final List<String> shown = new ArrayList<>();
        MaxInterstitialManager.getInstance().setAdUnitId("inter-unit");
        AdPriorityManager.getInstance().init();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdsBridge.getInstance().initBanner(activity, container);
        AdsBridge.getInstance().addListener(new ads.AdEventListener() {
            public void onAdLoadFailed(String p) { }
            public void onAdClicked(String p) { }
            public void onAdClosed(String p) { }
            public void onAdLoaded(String p) { }
            public void onAdRewarded(String p) { }
            public void onAdShow(String p) { shown.add(p); }
        });
        ShadowLooper.idleMainLooper();

        ConfigManager.getInstance().applyConfig(JsonUtils.getGson().fromJson("{\"data\":{\"parent\":{\"version\":\"1\","
                + "\"score\":{\"value\":0},\"properties\":{\"interstitial_interval\":60}}}}", Config.class));
        NativeBridge.showInterstitialAd("menu");
        ShadowLooper.idleMainLooper();
        assertTrue(shown.isEmpty());

        ConfigManager.getInstance().getConfig().score.value = 1;
        NativeBridge.showInterstitialAd("menu");
        ShadowLooper.idleMainLooper();
        NativeBridge.showInterstitialAd("menu");
        ShadowLooper.idleMainLooper();
        assertEquals(1, shown.size());
    }
}
