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

                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""), adWrapper);
            }

            @Override
            public void onAdHidden(MaxAd adWrapper) {
                if (listener != null) {
                    listener.onAdHidden(adWrapper);
                }

                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""), adWrapper);
            }

            @Override
            public void onAdClicked(MaxAd adWrapper) {
                if (listener != null) {
                    listener.onAdClicked(adWrapper);
                }

                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""), adWrapper);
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

                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""), adWrapper);
            }
        });
    }

    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void loadAd() {
        interstitialAd.loadAd();
    }

    public void showAd() {
        interstitialAd.showAd();
    }

    public void showAd(String placement) {
        interstitialAd.showAd(placement);
    }

    public void setListener(MaxAdListener l) {
        listener = l;
    }

    public void setRevenueListener(MaxAdRevenueListener l) {
        revenueListener = l;
    }
}
