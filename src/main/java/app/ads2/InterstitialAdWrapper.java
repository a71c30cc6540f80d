/*
 * Wraps a MAX interstitial so the app can attach its own listeners while the wrapper reports some
 * events itself. The constructor registers inner listeners once. On display, hide, click and
 * revenue they call the app listener, if one is set, and then AdEventTracker. Load and display
 * failures and plain loads are only forwarded. Loading, readiness and showing go straight to the
 * SDK object, so callers should load, check isReady and then show.
 */
package app.ads2;

import android.app.Activity;

import app.xor.XorCipher;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class InterstitialAdWrapper {
    private MaxInterstitialAd interstitialAd;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;

    /**
     * The listeners are read at callback time, so they may be replaced after loads have started.
     */
    public InterstitialAdWrapper(String adUnitId, Activity activity) {
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd adWrapper) {
                if (listener != null) {
                    listener.onAdLoaded(adWrapper);
                }
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                if (listener != null) {
                    listener.onAdLoadFailed(s, maxError);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd adWrapper) {
                if (listener != null) {
                    listener.onAdDisplayed(adWrapper);
                }

                // The tracking call comes after the app callback, so an exception thrown there
                // skips the report.
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{80, 10, 68, 83, 16, 68, 22, 92, 77, 13, 81, 90}, "9d06b7b5"),
                        XorCipher.xorToString(new byte[]{8, 92, 65, 71, 0, 18, 71, 12, 14, 95}, "a115ea4e"), adWrapper);
            }

            @Override
            public void onAdHidden(MaxAd adWrapper) {
                if (listener != null) {
                    listener.onAdHidden(adWrapper);
                }

                // Hide is reported here but not in the banner wrapper, since an interstitial is
                // closed by the user.
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{13, 11, 17, 6, 64, 64, 66, 95, 16, 12, 4, 15}, "deec2366"),
                        XorCipher.xorToString(new byte[]{87, 88, 87, 65, 82}, "448278d3"), adWrapper);
            }

            @Override
            public void onAdClicked(MaxAd adWrapper) {
                if (listener != null) {
                    listener.onAdClicked(adWrapper);
                }

                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{10, 89, 77, 7, 64, 18, 77, 88, 23, 94, 88, 14}, "c79b2a91"),
                        XorCipher.xorToString(new byte[]{85, 91, 15, 87, 92}, "67f4707b"), adWrapper);
            }

            @Override
            public void onAdDisplayFailed(MaxAd adWrapper, MaxError maxError) {
                if (listener != null) {
                    listener.onAdDisplayFailed(adWrapper, maxError);
                }
            }

        });

        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd adWrapper) {
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(adWrapper);
                }

                // Unlike the other tracked events, this one comes from the separate revenue
                // listener, which also forwards to the app first.
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{88, 91, 23, 1, 71, 22, 76, 15, 69, 92, 2, 8}, "15cd5e8f"),
                        XorCipher.xorToString(new byte[]{67, 86, 21, 87, 87, 67, 83}, "13c29667"), adWrapper);
            }
        });
    }

    /**
     * Ask this before showAd. The wrapper does not guard showing an ad that has not loaded.
     */
    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void loadAd() {
        interstitialAd.loadAd();
    }

    public void showAd() {
        interstitialAd.showAd();
    }

    /**
     * The placement string is passed to the SDK unchanged so reports can tell show sites apart.
     */
    public void showAd(String placement) {
        interstitialAd.showAd(placement);
    }

    /**
     * Passing null stops forwarding, but tracked events are still reported.
     */
    public void setListener(MaxAdListener l) {
        listener = l;
    }

    public void setRevenueListener(MaxAdRevenueListener l) {
        revenueListener = l;
    }
}
