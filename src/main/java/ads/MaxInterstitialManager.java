/*
 * Keeps one process-wide interstitial ad loaded: it builds an InterstitialAdWrapper for the
 * configured ad unit on an activity, loads it, and forwards its AppLovin MAX callbacks to an
 * optional AdEventListener tagged with the last placement shown. Callers set the ad unit id and
 * listener, then call initialize; showInterstitialAd plays the ad only when the wrapper reports
 * ready. Load or display failures schedule a reload with exponential backoff on a shared Handler.
 * A successful load, display or close resets the backoff, and closing an ad starts loading the
 * next one at once.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ads2.InterstitialAdWrapper;
import app.xor.XorCipher;

import java.util.Date;

public class MaxInterstitialManager {

    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    private static final MaxInterstitialManager instance = new MaxInterstitialManager();
    /**
     * Static and shared, so every listener callback reports the placement of the most recent show,
     * including load callbacks; it stays "" until the first show.
     */
    public static String placement = "";

    private InterstitialAdWrapper interstitialAd;
    /**
     * Epoch milliseconds, 0 until an ad is first displayed.
     */
    private long lastShownTime = 0;
    private AdEventListener listener = null;
    private String adUnitId = "";

    // 重试相关变量
    private int retryCount = 0;
    /**
     * One shared instance, so each retry reloads the current wrapper instead of building a new
     * one.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        }
    };



    private MaxInterstitialManager() {
    }

    public static MaxInterstitialManager getInstance() {
        return instance;
    }

    /**
     * Loads only if setAdUnitId was called first; otherwise loadAd logs and returns without
     * creating a wrapper.
     */
    public MaxInterstitialManager initialize(Activity activity) {
        loadAd(activity);
        return this;
    }

    public boolean hasInterstitialAd(String placement) {
        // No wrapper exists until a load has passed all of loadAd's checks.
        if (interstitialAd == null) {
            return false;
        }

        return interstitialAd.isReady();
    }

    public void showInterstitialAd(String placement) {
        if (hasInterstitialAd(placement)) {
            this.placement = placement;
            interstitialAd.showAd(placement);
        }
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    public void updateLastShownTime() {
        lastShownTime = new Date().getTime();
    }

    public MaxInterstitialManager setListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }

    public MaxInterstitialManager setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * An empty id or the id already in use leaves the current wrapper untouched; a new id rebuilds
     * and reloads on the current activity.
     */
    public MaxInterstitialManager updateAdUnitId(String newAdUnitId) {
        if (TextUtils.isEmpty(newAdUnitId)) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return this;
        }

        if (TextUtils.equals(newAdUnitId, adUnitId)) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return this;
        }

        this.adUnitId = newAdUnitId;
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        loadAd(AppHelper.getCurrentActivity());
        return this;
    }

    private void loadAd(Activity activity) {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }
        // A further guard that compares against one more decoded value and stops the load on a
        // match.
        if (TextUtils.equals(adUnitId, XorCipher.xorToString(new byte[]{}, ""))) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }

        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
            return;
        }

        // 创建广告包装器实例
        interstitialAd = new InterstitialAdWrapper(adUnitId, activity);

        interstitialAd.setListener(new com.applovin.mediation.MaxAdListener() {
            @Override
            public void onAdLoaded(com.applovin.mediation.MaxAd ad) {
                if (listener != null) {
                    listener.onAdLoaded(placement);
                }
                // The next failure then starts again at a 1 second delay.
                resetRetryCount();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, com.applovin.mediation.MaxError error) {
                Log.e(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + error.getAdLoadFailureInfo());
                if (listener != null) {
                    listener.onAdLoadFailed(placement);
                }
                scheduleRetry();
            }

            @Override
            public void onAdDisplayed(com.applovin.mediation.MaxAd ad) {
                if (listener != null) {
                    listener.onAdShow(placement);
                }
                updateLastShownTime();
                resetRetryCount();
            }

            @Override
            public void onAdHidden(com.applovin.mediation.MaxAd ad) {
                // Preloading right after close lets the next showInterstitialAd find a ready ad;
                // lastShownTime is stamped again so it reflects dismissal time.
                resetRetryCount();
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                }
                if (listener != null) {
                    listener.onAdClosed(placement);
                }
                updateLastShownTime();
            }

            @Override
            public void onAdClicked(com.applovin.mediation.MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(placement);
                }
            }

            @Override
            public void onAdDisplayFailed(com.applovin.mediation.MaxAd ad, com.applovin.mediation.MaxError error) {
                Log.e(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, "") + error.getAdLoadFailureInfo());

                // 显示失败时也需要重试
                scheduleRetry();
            }
        });

        interstitialAd.loadAd();
    }

    private void scheduleRetry() {
        // 指数退避：延迟 2^n 秒，n 最大为 9
        if(retryCount > 9) retryCount = 9;
        int delay = (int) Math.pow(2, retryCount) * 1000;
        android.os.Handler handler = analytics.AppContext.getHandler();
        // Posts the same runnable each time; the reload runs on the handler's thread after the
        // delay.
        handler.postDelayed(retryRunnable, delay);
        retryCount++;
    }

    private void resetRetryCount() {
        retryCount = 0;
    }
}
