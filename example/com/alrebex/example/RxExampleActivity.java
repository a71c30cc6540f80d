package com.alrebex.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import com.alrebex.RXError;
import com.alrebex.RXSDK;
import com.alrebex.out.RXAdInfo;
import com.alrebex.out.RXSdkAd;
import com.alrebex.out.banner.RXBannerAd;
import com.alrebex.out.banner.RXBannerEventListener;
import com.alrebex.out.flowicon.RXFlowIconAd;
import com.alrebex.out.interstitial.RXInterstitialAd;
import com.alrebex.out.interstitial.RXInterstitialEventListener;
import com.alrebex.out.nativead.RXNativeAd;
import com.alrebex.out.nativead.RXNativeEventListener;
import com.alrebex.out.nativeicon.RXNativeIconAd;
import com.alrebex.out.reward.RXRewardVideoAd;
import com.alrebex.out.reward.RXRewardVideoEventListener;
import com.alrebex.out.splash.RXSplashAd;
import java.util.List;

/** Inits the RX SDK, then loads and shows each ad type, logging every callback under the tag "RxExample". */
public class RxExampleActivity extends Activity {
    public static final String BANNER = "example_banner", NATIVE = "example_native", SPLASH = "example_splash",
            ICON = "example_icon", FLOW = "example_flow", INTERSTITIAL = "example_interstitial", REWARD = "example_reward";
    private static final String TAG = "RxExample";
    private LinearLayout content;

    private static void log(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        RXSDK.INSTANCE.init("example-app", new RXSDK.RXSDKInitListener() {
            public void onSDKInitSuccess() { log("init success"); runOnUiThread(() -> loadAds()); }
            public void onSDKInitFailure(RXError error) { log("init failure " + error); }
        });
    }

    private void add(View view, int height) {
        runOnUiThread(() -> content.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    private void loadAds() {
        RXSdkAd sdk = RXSDK.INSTANCE.createRXSdkAd();
        sdk.loadBanner(this, BANNER, new RXSdkAd.RXBannerAdListener() {
            public void success(RXAdInfo info, RXBannerAd ad) {
                log("banner loaded " + info.getAdInfoString());
                ad.setRXBannerListener(new RXBannerEventListener() {
                    public void onAdClick(RXAdInfo i) { log("banner click"); }
                    public void onAdShow(RXAdInfo i) { log("banner show"); }
                    public void onAdClose(RXAdInfo i) { log("banner close"); }
                    public void onRenderSuccess(View view) { log("banner rendered"); add(view, 150); }
                    public void onRenderFail(RXAdInfo i, RXError e) { log("banner render failure " + e); }
                });
                runOnUiThread(ad::render);
            }
            public void failure(RXAdInfo info, RXError e) { log("banner failure " + e); }
        });
        sdk.loadNative(this, NATIVE, 1, new RXSdkAd.RXNativeAdListener() {
            public void success(RXAdInfo info, List<? extends RXNativeAd> ads) {
                log("native loaded " + ads.size());
                RXNativeAd ad = ads.get(0);
                ad.setRXNativeListener(new RXNativeEventListener() {
                    public void onAdClick(RXAdInfo i) { log("native click"); }
                    public void onAdShow(RXAdInfo i) { log("native show"); }
                    public void onAdClose(RXAdInfo i) { log("native close"); }
                    public void onRenderSuccess(View view) { log("native rendered"); add(view, 400); }
                    public void onRenderFail(RXAdInfo i, RXError e) { log("native render failure " + e); }
                });
                runOnUiThread(ad::render);
            }
            public void failure(RXAdInfo info, List<RXError> e) { log("native failure " + e); }
        });
        sdk.loadSplash(SPLASH, 5, new RXSdkAd.RXSplashAdListener() {
            public void success(RXAdInfo info, RXSplashAd ad) {
                log("splash loaded");
                runOnUiThread(() -> add(ad.getSplashView(RxExampleActivity.this), 300));
            }
            public void failure(RXAdInfo info, RXError e) { log("splash failure " + e); }
            public void timeout(RXAdInfo info) { log("splash timeout"); }
        });
        sdk.loadNativeIcon(ICON, new RXSdkAd.RXNativeIconAdListener() {
            public void success(RXAdInfo info, RXNativeIconAd ad) { log("native icon loaded " + ad.getIconResource()); }
            public void failure(RXAdInfo info, RXError e) { log("native icon failure " + e); }
        });
        sdk.loadFlowIcon(FLOW, new RXSdkAd.RXFlowIconAdListener() {
            public void success(RXAdInfo info, RXFlowIconAd ad) { log("flow icon loaded"); runOnUiThread(() -> ad.show(RxExampleActivity.this)); }
            public void failure(RXAdInfo info, RXError e) { log("flow icon failure " + e); }
        });
        sdk.loadInterstitial(INTERSTITIAL, new RXSdkAd.RXInterstitialAdListener() {
            public void success(RXAdInfo info, RXInterstitialAd ad) {
                log("interstitial loaded");
                ad.setInterstitialEventListener(new RXInterstitialEventListener() {
                    public void onAdShow(RXAdInfo i) { log("interstitial show"); }
                    public void onAdClick(RXAdInfo i) { log("interstitial click"); }
                    public void onAdClose(RXAdInfo i) { log("interstitial close"); }
                    public void onAdShowFail(RXAdInfo i, RXError e) { log("interstitial show failure " + e); }
                });
                ad.show();
            }
            public void failure(RXAdInfo info, RXError e) { log("interstitial failure " + e); }
        });
        sdk.loadRewardVideo(REWARD, new RXSdkAd.RXRewardVideoAdListener() {
            public void success(RXAdInfo info, RXRewardVideoAd ad) {
                log("reward video loaded");
                ad.setRewardVideoEventListener(new RXRewardVideoEventListener() {
                    public void onAdShow(RXAdInfo i) { log("reward video show"); }
                    public void onAdClick(RXAdInfo i) { log("reward video click"); }
                    public void onAdClose(RXAdInfo i) { log("reward video close"); }
                    public void onAdShowFail(RXAdInfo i, RXError e) { log("reward video show failure " + e); }
                    public void onRewarded(RXAdInfo i) { log("reward video rewarded"); }
                });
                ad.show();
            }
            public void failure(RXAdInfo info, RXError e) { log("reward video failure " + e); }
        });
    }
}
