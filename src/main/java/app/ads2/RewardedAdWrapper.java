package app.ads2;

import android.app.Activity;

import app.xor.XorCipher;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdWrapper {
    // ensure one instance per adUnitId
    private static final Map<String, RewardedAdWrapper> instances = new HashMap<>();

    public static RewardedAdWrapper getInstance(String adUnitId, Activity activity) {
        RewardedAdWrapper instance = instances.get(adUnitId);
        if (instance == null) {
            instance = new RewardedAdWrapper(adUnitId, activity);
            instances.put(adUnitId, instance);
        }
        return instance;
    }

    private MaxRewardedAd rewardedAd;
    private MaxAdRevenueListener revenueListener;
    private MaxRewardedAdListener listener;

    private RewardedAdWrapper(String adUnitId, Activity activity) {
        this.rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        this.rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {
                if (listener != null) listener.onRewardedVideoStarted(maxAd);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {
                if (listener != null) listener.onRewardedVideoCompleted(maxAd);
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                if (listener != null) listener.onUserRewarded(maxAd, maxReward);
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (listener != null) listener.onAdLoaded(maxAd);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, maxError);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null) listener.onAdDisplayed(maxAd);
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (listener != null) listener.onAdHidden(maxAd);
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) listener.onAdClicked(maxAd);
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (listener != null) listener.onAdDisplayFailed(maxAd, maxError);
            }
        });
        this.rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""), ad);
            }
        });
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public boolean isReady() {
        return this.rewardedAd.isReady();
    }

    public void showAd() {
        this.rewardedAd.showAd();
    }

    public void showAd(String s) {
        this.rewardedAd.showAd(s);
    }

    public void loadAd() {
        this.rewardedAd.loadAd();
    }
}
