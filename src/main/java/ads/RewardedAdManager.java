/*
 * Holds a single rewarded ad. initialize or setAdUnitIdAndLoad builds a wrapper for the current ad
 * unit id and starts loading, and showRewardedVideo plays the ad once it is ready. Callbacks are
 * forwarded to an optional AdEventListener, tagged with the last placement passed to
 * showRewardedVideo. Failed loads and failed displays retry on the AppContext handler with growing
 * delays, while a successful load, display or close resets the delay; closing an ad also starts
 * loading the next one. The ad unit id must be set before initialize.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads2.RewardedAdWrapper;
import app.xor.XorCipher;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import analytics.AppContext;

public class RewardedAdManager {
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");
    private static final RewardedAdManager instance = new RewardedAdManager();
    /**
     * Static and updated only in showRewardedVideo, so later load callbacks report the placement
     * of the last shown ad, or an empty string before any show.
     */
    public static String currentPlacement = "";
    private String adUnitId = "";
    private RewardedAdWrapper rewardedAd;
    /**
     * Exponent for the next retry delay; reset to 0 on load, display and hide.
     */
    private int retryAttempt = 0;
    /**
     * Set when an ad is displayed and cleared when it is hidden; hasRewardedVideo treats a nonzero
     * value as a display that never reported hidden.
     */
    private long lastShownTime = 0L;
    private AdEventListener listener = null;

    /**
     * Reads the rewardedAd field when it runs, so a retry loads whichever wrapper is current at
     * that time.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (rewardedAd != null) {
                rewardedAd.loadAd();
            }
        }
    };

    private RewardedAdManager() {
    }

    public static RewardedAdManager getInstance() {
        return instance;
    }

    public RewardedAdManager initialize(Activity activity) {
        loadRewardedAd(activity);
        return this;
    }

    public boolean hasRewardedVideo(String str) {
        if (rewardedAd == null) {
            return false;
        }
        if (rewardedAd.isReady()) {
            return true;
        }
        // An ad shown more than 45 seconds ago without being hidden: force a reload.
        if (lastShownTime > 0 && (System.currentTimeMillis() - lastShownTime) > 45000) {
            // Clearing the timestamp makes the forced reload happen once rather than on every
            // check.
            lastShownTime = 0L;
            rewardedAd.loadAd();
        }
        return false;
    }

    public void showRewardedVideo(String str) {
        if (hasRewardedVideo(str)) {
            // Set before showAd so the callbacks during this display report this placement.
            currentPlacement = str;
            rewardedAd.showAd(str);
        }
    }

    public RewardedAdManager setListener(AdEventListener adEventListener) {
        this.listener = adEventListener;
        return this;
    }

    public RewardedAdManager setAdUnitId(String str) {
        this.adUnitId = str;
        return this;
    }

    public RewardedAdManager setAdUnitIdAndLoad(String str) {
        if (TextUtils.isEmpty(str)) {
            android.util.Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return this;
        } else if (TextUtils.equals(str, this.adUnitId)) {
            android.util.Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return this;
        } else {
            this.adUnitId = str;
            android.util.Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            // Loads with the activity that AppHelper reports as current; if that activity is null
            // or finishing, only an error is logged.
            loadRewardedAd(AppHelper.getCurrentActivity());
            return this;
        }
    }

    private void loadRewardedAd(Activity activity) {
        // Any exception while building or loading the wrapper is caught and printed, so callers
        // don't receive it.
        try {
            if (TextUtils.isEmpty(this.adUnitId)) {
                android.util.Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            } else if (TextUtils.equals(this.adUnitId, XorCipher.xorToString(new byte[]{}, ""))) {
                android.util.Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            } else if (activity != null && !activity.isFinishing()) {
                rewardedAd = RewardedAdWrapper.getInstance(adUnitId, activity);
                rewardedAd.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                        if (listener != null) {
                            listener.onAdRewarded(currentPlacement);
                        }
                    }

                    @Override
                    public void onAdLoaded(MaxAd maxAd) {
                        if (listener != null) {
                            listener.onAdLoaded(currentPlacement);
                        }
                        // A successful load resets the backoff, so the next failure waits 1 second
                        // again.
                        resetRetryCount();
                    }

                    @Override
                    public void onAdLoadFailed(String str, MaxError maxError) {
                        android.util.Log.e(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + maxError.getMessage());
                        if (listener != null) {
                            listener.onAdLoadFailed(currentPlacement);
                        }
                        scheduleRetry();
                    }

                    @Override
                    public void onAdDisplayed(MaxAd maxAd) {
                        lastShownTime = System.currentTimeMillis();
                        if (listener != null) {
                            listener.onAdShow(currentPlacement);
                        }
                        resetRetryCount();
                    }

                    @Override
                    public void onAdHidden(MaxAd maxAd) {
                        lastShownTime = 0L;
                        if (listener != null) {
                            listener.onAdClosed(currentPlacement);
                        }
                        resetRetryCount();
                        if (rewardedAd != null) {
                            // Starts loading the next ad right away so one is ready for the
                            // following show.
                            rewardedAd.loadAd();
                        }
                    }

                    @Override
                    public void onAdClicked(MaxAd maxAd) {
                        if (listener != null) {
                            listener.onAdClicked(currentPlacement);
                        }
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                        android.util.Log.e(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + maxError.getAdLoadFailureInfo());
                        scheduleRetry();
                    }

                    @Override
                    public void onRewardedVideoStarted(MaxAd maxAd) {
                    }

                    @Override
                    public void onRewardedVideoCompleted(MaxAd maxAd) {
                    }
                });
                rewardedAd.loadAd();
            } else {
                android.util.Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Exponential backoff in seconds, exponent capped at 9.
    private void scheduleRetry() {
        if (retryAttempt > 9) {
            retryAttempt = 9;
        }
        // The delay is 2^attempt seconds: attempts 0, 1 and 2 wait 1000, 2000 and 4000 ms. Once
        // the counter passes 9 it is pulled back to 9, so the wait stops growing at 512000 ms.
        int pow = (int) Math.pow(2.0d, retryAttempt) * 1000;
        AppContext.getHandler().postDelayed(retryRunnable, pow);
        retryAttempt++;
    }

    private void resetRetryCount() {
        retryAttempt = 0;
    }
}
