// Stand-in helper shared by the AppLovin MAX full-screen ads (MaxInterstitialAd, MaxRewardedAd):
// an ad loads only on an initialised SDK; showing it reports displayed, revenue, (reward) and hidden.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

abstract class MaxFullscreenAd {
    static final String NETWORK = "AppLovin";

    final Handler handler = new Handler(Looper.getMainLooper());
    final String adUnitId;
    MaxAdRevenueListener revenueListener;
    private boolean ready;
    private boolean loading;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    abstract MaxAdListener listener();

    void onShowing(MaxAd ad) {
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        if (ready || loading) {
            return;
        }
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                MaxAdListener l = listener();
                if (!AppLovinSdk.isSdkInitialized()) {
                    if (l != null) l.onAdLoadFailed(adUnitId, new MaxError(-1, "AppLovin SDK is not initialized"));
                    return;
                }
                ready = true;
                if (l != null) l.onAdLoaded(new MaxAd(adUnitId, NETWORK, null, 0));
            }
        });
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        final boolean wasReady = ready;
        ready = false;
        final MaxAd ad = new MaxAd(adUnitId, NETWORK, placement, 0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                MaxAdListener l = listener();
                if (l == null) return;
                if (!wasReady) {
                    l.onAdDisplayFailed(ad, new MaxError(-23, "Ad is not ready"));
                    return;
                }
                l.onAdDisplayed(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                onShowing(ad);
                l.onAdHidden(ad);
            }
        });
    }
}
