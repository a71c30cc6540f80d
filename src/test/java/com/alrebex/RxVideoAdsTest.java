package com.alrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import com.alrebex.open.R;
import com.alrebex.out.RXAdInfo;
import com.alrebex.out.RXSdkAd;
import com.alrebex.out.interstitial.RXInterstitialAd;
import com.alrebex.out.interstitial.RXInterstitialEventListener;
import com.alrebex.out.reward.RXRewardVideoAd;
import com.alrebex.out.reward.RXRewardVideoEventListener;
import com.alrebex.playercommon.business.DownloadComponents;
import com.alrebex.playercommon.business.DownloadTaskTracker;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import org.junit.Test;

public class RxVideoAdsTest extends RxTestBase {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final String video = ",\"video_url\":\"" + AD + "/video/v.mp4\"";

    private RXInterstitialAd loadInterstitial(String unitId) {
        AtomicReference<Object> loaded = new AtomicReference<>();
        RXSDK.INSTANCE.createRXSdkAd().loadInterstitial(unitId, new RXSdkAd.RXInterstitialAdListener() {
            public void success(RXAdInfo info, RXInterstitialAd ad) { loaded.set(ad); }
            public void failure(RXAdInfo info, RXError e) { loaded.set(e); }
        });
        RXInterstitialAd ad = (RXInterstitialAd) await(loaded);
        ad.setInterstitialEventListener(new RXInterstitialEventListener() {
            public void onAdShow(RXAdInfo i) { events.add(i.getUnitId() + " show"); }
            public void onAdClick(RXAdInfo i) { events.add(i.getUnitId() + " click"); }
            public void onAdClose(RXAdInfo i) { events.add(i.getUnitId() + " close"); }
            public void onAdShowFail(RXAdInfo i, RXError e) { events.add(i.getUnitId() + " fail " + e); }
        });
        assertTrue(ad.isReady());
        return ad;
    }

    @Test
    public void interstitialImageAndVideoShowAndClose() throws Exception {
        initSdk();
        server.offers(287, "inter1", offer("v1", "")).offers(287, "inter2", offer("v2", video).replace("\"image\":", "\"x\":"));
        loadInterstitial("inter1").show();
        Activity image = startedActivity().get();
        waitUntil(() -> events.contains("inter1 show"));
        image.onBackPressed();
        assertTrue(image.isFinishing());

        loadInterstitial("inter2").show();
        assertTrue(hit("/video/v.mp4"));
        Activity player = startedActivity().get();
        waitUntil(() -> events.contains("inter2 show"));
        idle(11000);
        player.onBackPressed();
        assertEquals(List.of("inter1 show", "inter1 close", "inter2 show", "inter2 close"), events);
    }

    @Test
    public void rewardVideoRewardsAt80PercentAndAlertsOnEarlyClose() throws Exception {
        initSdk();
        server.offers(94, "reward1", offer("r1", video));
        AtomicReference<Object> loaded = new AtomicReference<>();
        RXSDK.INSTANCE.createRXSdkAd().loadRewardVideo("reward1", new RXSdkAd.RXRewardVideoAdListener() {
            public void success(RXAdInfo info, RXRewardVideoAd ad) { loaded.set(ad); }
            public void failure(RXAdInfo info, RXError e) { loaded.set(e); }
        });
        RXRewardVideoAd ad = (RXRewardVideoAd) await(loaded);
        ad.setAlertDialogText("Close now and lose the reward?");
        ad.setRewardVideoEventListener(new RXRewardVideoEventListener() {
            public void onAdShow(RXAdInfo i) { events.add("show"); }
            public void onAdClick(RXAdInfo i) { events.add("click"); }
            public void onAdClose(RXAdInfo i) { events.add("close"); }
            public void onAdShowFail(RXAdInfo i, RXError e) { events.add("fail " + e); }
            public void onRewarded(RXAdInfo i) { events.add("reward"); }
        });
        ad.show();
        Activity activity = startedActivity().get();
        waitUntil(() -> events.contains("show"));
        idle(2000);
        activity.onBackPressed();
        assertEquals("Close now and lose the reward?",
                ((TextView) activity.findViewById(R.id.roulax_video_alert_text)).getText().toString());
        activity.findViewById(R.id.roulax_video_alert_cancel).performClick();
        assertNull(activity.findViewById(R.id.roulax_video_alert_text));
        idle(5000);
        assertEquals(List.of("show"), events);
        idle(2000);
        assertEquals(List.of("show", "reward"), events);
        idle(2000);
        activity.onBackPressed();
        assertEquals(List.of("show", "reward", "close"), events);
        assertTrue(activity.isFinishing());
    }

    private static long downloadThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().equals("AcmeDownload")).count();
    }

    @Test
    public void videoDownloadsShareOneTimerThread() {
        DownloadTaskTracker tracker = DownloadComponents.INSTANCE.getDownloadListener(app);
        long before = downloadThreads();
        for (String name : new String[]{"a", "b"}) {
            tracker.startDownload(app, AD + "/video/v.mp4?" + name + System.nanoTime(), 20,
                    (ok, msg) -> { events.add(name + " " + ok); return Unit.INSTANCE; });
        }
        waitUntil(() -> events.size() == 2);
        assertEquals(2, events.size());
        assertTrue(downloadThreads() - before <= 1);
    }
}
