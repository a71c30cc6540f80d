/*
 * Wraps one AppLovin MAX rewarded ad per ad unit id. Each SDK callback goes to an optional
 * caller-set listener, and reward, display, hide, click and revenue events are also reported to
 * AdEventTracker with two strings decoded by XorCipher. Because getInstance caches the wrapper,
 * the SDK listeners are attached once, in the constructor, and later callers only swap the
 * delegate listeners. The load, readiness and show calls pass straight through to the SDK object.
 */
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

    /**
     * The activity argument is used only on the first call for an adUnitId; later calls return the
     * cached wrapper unchanged.
     */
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
    /**
     * When this is null, events are dropped, except the tracking calls below, which still run.
     */
    private MaxRewardedAdListener listener;

    private RewardedAdWrapper(String adUnitId, Activity activity) {
        this.rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        // The callbacks read the listener field each time they fire, so setListener can replace or
        // clear the delegate later without reattaching anything to the SDK.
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
                // The delegate runs before tracking, so an exception it throws would skip the
                // tracking call.
                if (listener != null) listener.onUserRewarded(maxAd, maxReward);
                // The byte arrays are built anew on every call, which matters because xorToString
                // overwrites its input array in place.
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{20, 89, 81, 84, 91}, "b0514392"),
                        XorCipher.xorToString(new byte[]{20, 81, 64, 3, 19, 93, 4, 83}, "f47ba9a7"), maxAd);
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (listener != null) listener.onAdLoaded(maxAd);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                // Load failures and display failures are only forwarded and never reported to the
                // tracker.
                if (listener != null) listener.onAdLoadFailed(adUnitId, maxError);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (listener != null) listener.onAdDisplayed(maxAd);
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{19, 95, 82, 87, 11}, "e662d8da"),
                        XorCipher.xorToString(new byte[]{93, 88, 68, 68, 7, 66, 74, 11, 91, 91}, "4546b19b"), maxAd);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (listener != null) listener.onAdHidden(maxAd);
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{21, 15, 1, 85, 93}, "cfe02eda"),
                        XorCipher.xorToString(new byte[]{87, 89, 95, 64, 1}, "4503d8f9"), maxAd);
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) listener.onAdClicked(maxAd);
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{64, 13, 6, 82, 90}, "6db7576a"),
                        XorCipher.xorToString(new byte[]{87, 89, 11, 0, 14}, "45bce217"), maxAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (listener != null) listener.onAdDisplayFailed(maxAd, maxError);
            }
        });
        // Uses the same pattern as the main listener: forward to the optional revenueListener,
        // then report the ad.
        this.rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                AdEventTracker.trackMaxAdEvent(XorCipher.xorToString(new byte[]{65, 13, 5, 84, 89}, "7da16134"),
                        XorCipher.xorToString(new byte[]{16, 1, 68, 7, 87, 68, 87}, "bd2b912b"), ad);
            }
        });
    }

    /**
     * Takes effect for the next callback, even on a cached wrapper shared with other callers.
     */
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

    /**
     * Passes s to the SDK's single-string showAd overload, which takes a placement name.
     */
    public void showAd(String s) {
        this.rewardedAd.showAd(s);
    }

    public void loadAd() {
        this.rewardedAd.loadAd();
    }
}
