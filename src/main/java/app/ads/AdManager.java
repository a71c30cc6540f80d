/*
 * Serves as a single entry point for banner, interstitial and rewarded ads, exposed through one
 * eagerly created instance. The three apply methods parse JSON config strings and pass priority or
 * icon arrays to AdPriorityManager and MediationMiscSdk. Each of them stops doing work once its
 * own flag is set. init registers adapter listeners that relay SDK callbacks to three optional
 * AdEventListener fields, record analytics through GameEvents and stamp the last interstitial
 * time. The rewardedEventTriggered field links the show methods to the interstitial callbacks, so
 * a rewarded request that falls back to an interstitial is reported as a reward when that
 * interstitial closes.
 */
package app.ads;

import ads.AdEventListener;
import ads.BannerAdManager;
import ads.MaxInterstitialManager;
import ads.RewardedAdManager;
import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialAdListener;
import ads.mediation.RewardedAdListener;
import ads.mediation.RewardedVideoAd;
import analytics.GameEvents;
import app.util.DebugLog;
import app.xor.XorCipher;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.AppLovinInitializer;
import com.appsflyer.ad.mediation.misc.MediationMiscSdk;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告管理入口，统一管理横幅、插屏、激励视频。
 */
public class AdManager {

    private static String TAG = "";

    static {
        // Built once in the static initializer and used as the tag for every Log.v and DebugLog.v
        // call below.
        TAG = XorCipher.xorToString(new byte[]{}, "");
    }

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * flags, listeners and timestamp below.
     */
    private static final AdManager INSTANCE = new AdManager();

    /**
     * Set only after a non-empty SDK priority array has been handed to AdPriorityManager. After
     * that, applySdkPriority returns early.
     */
    private boolean sdkPriorityApplied = false;
    /**
     * Set only after a non-empty icon array has been handed to MediationMiscSdk. Until then, each
     * applyIconAdConfig call parses again.
     */
    private boolean iconConfigApplied = false;
    /**
     * Set only after a non-empty interstitial priority array has been handed to AdPriorityManager.
     * After that, applyInterstitialPriority returns early.
     */
    private boolean interstitialPriorityApplied = false;
    /**
     * True when the next interstitial stands in for a rewarded video. It is set by
     * showRewardedOrInterstitial and showRewardedVideo before the fallback show, cleared only in
     * showInterstitialAd, and read by both interstitial callbacks.
     */
    private boolean rewardedEventTriggered = false;

    /**
     * Each of these may be null and every adapter checks before forwarding. Because the adapters
     * read the field when an event arrives, a setter called after init still takes effect.
     */
    private AdEventListener bannerListener = null;
    private AdEventListener interstitialListener = null;
    private AdEventListener rewardedListener = null;

    /**
     * Epoch milliseconds from updateLastInterstitialShownTime, stamped on interstitial show,
     * interstitial close and rewarded close. It is zero until the first of these.
     */
    private long lastInterstitialShownTime = 0;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void setBannerListener(AdEventListener listener) {
        bannerListener = listener;
    }

    public void setInterstitialListener(AdEventListener listener) {
        interstitialListener = listener;
    }

    public void setRewardedListener(AdEventListener listener) {
        rewardedListener = listener;
    }

    /**
     * Builds a params object that holds the event argument, plus detail, network and placement
     * only when TextUtils.isEmpty is false for them. It wraps params in an outer object with one
     * fixed entry and records it through GameEvents.recordJsonEvent under a fixed name. For
     * example, logAdRequest passes null detail and network, so params holds just the event and the
     * placement. Any exception is printed and swallowed, so analytics never stops an ad call.
     */
    private void logEvent(String event, String detail, String network, String placement) {
        try {
            JSONObject json = new JSONObject();
            JSONObject params = new JSONObject();
            params.put(XorCipher.xorToString(new byte[]{93, 64, 1, 15, 69}, "86da1d04"), event);
            if (!TextUtils.isEmpty(detail)) {
                params.put(XorCipher.xorToString(new byte[]{82, 92, 22, 83, 95, 92}, "69b26074"), detail);
            }
            if (!TextUtils.isEmpty(network)) {
                params.put(XorCipher.xorToString(new byte[]{91, 1, 67, 79, 90, 65, 82}, "5d785394"), network);
            }
            if (!TextUtils.isEmpty(placement)) {
                params.put(XorCipher.xorToString(new byte[]{20, 15, 82, 90, 6, 89, 1, 11, 16}, "dc39c4de"), placement);
            }
            json.put(XorCipher.xorToString(new byte[]{67, 24, 68, 0}, "7a4e05d9"),
                    XorCipher.xorToString(new byte[]{74, 80, 68, 87, 69, 83, 83, 2}, "8536776f"));
            json.put(XorCipher.xorToString(new byte[]{64, 0, 23, 85, 9, 21}, "0ae4dfe2"), params);
            GameEvents.recordJsonEvent(XorCipher.xorToString(new byte[]{66, 82, 66, 83, 20, 87, 85, 93, 111, 86, 81}, "0752f309"),
                    json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applySdkPriority(String config) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        // Runs before the empty check, so a null config is still logged, because string
        // concatenation turns null into the text null.
        DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + config);

        if (TextUtils.isEmpty(config)) return;
        // Parse errors in the try below are swallowed silently, and the flag stays false, so a
        // later call with valid JSON can still apply.
        if (sdkPriorityApplied) return;

        try {
            JSONObject json = new JSONObject(config);
            // Both keys must be present, yet optJSONArray returns null for a value that is not an
            // array, so the length checks below still guard each forward.
            if (com.appsflyer.FeatureFlags.isMiscMediationEnabled()
                    && json.has(XorCipher.xorToString(new byte[]{17, 7, 82, 102, 64, 92, 92, 74, 11, 23, 64}, "bc962538"))
                    && json.has(XorCipher.xorToString(new byte[]{95, 13, 17, 1, 99, 7, 91, 104, 64, 13, 13, 16, 89, 23, 73}, "2dbb0c08"))) {
                JSONArray priority = json.optJSONArray(XorCipher.xorToString(new byte[]{70, 0, 10, 98, 16, 80, 86, 64, 92, 16, 24},
                        "5da2b992"));
                JSONArray miscPriority = json.optJSONArray(XorCipher.xorToString(new byte[]{11, 94, 64, 90, 53, 82, 10, 99, 20, 94, 92, 75, 15, 66, 24},
                        "f739f6a3"));
                if (priority != null && priority.length() > 0) {
                    Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    AdPriorityManager.getInstance().setSdkPriority(priority);
                    // Only the first array sets the flag. Example: both keys present but the first
                    // array empty leaves the flag false, the second array is still forwarded, and
                    // the next call repeats both steps.
                    sdkPriorityApplied = true;
                }
                if (miscPriority != null && miscPriority.length() > 0) {
                    Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    MediationMiscSdk.setSdkPriority(miscPriority);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same pattern as applySdkPriority, but for interstitial priorities: it needs the
     * flag check, the feature flag and both keys. Only a non-empty first array marks the work as
     * applied, while the second array is forwarded on every call that reaches it.
     */
    public void applyInterstitialPriority(String config) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + config);

        if (TextUtils.isEmpty(config)) return;
        if (interstitialPriorityApplied) return;

        try {
            JSONObject json = new JSONObject(config);
            if (com.appsflyer.FeatureFlags.isMiscMediationEnabled()
                    && json.has(XorCipher.xorToString(new byte[]{92, 11, 22, 7, 70, 65, 64, 12, 65, 12, 3, 14, 100, 64, 93, 10, 71, 12, 22, 27}, "5ebb424e"))
                    && json.has(XorCipher.xorToString(new byte[]{8, 90, 16, 7, 42, 90, 69, 92, 23, 64, 23, 13, 23, 93, 80, 85, 53, 65, 10, 11, 17, 93, 69, 64}, "e3cdc419"))) {
                JSONArray priority = json.optJSONArray(XorCipher.xorToString(new byte[]{94, 86, 22, 87, 70, 65, 21, 88, 67, 81, 3, 94, 100, 64, 8, 94, 69, 81, 22, 75}, "78b242a1"));
                JSONArray miscPriority = json.optJSONArray(XorCipher.xorToString(new byte[]{9, 91, 65, 2, 127, 12, 64, 82, 22, 65, 70, 8, 66, 11, 85, 91, 52, 64, 91, 14, 68, 11, 64, 78}, "d22a6b47"));
                if (priority != null && priority.length() > 0) {
                    Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    AdPriorityManager.getInstance().setAdsInterstitialPriority(priority);
                    interstitialPriorityApplied = true;
                }
                if (miscPriority != null && miscPriority.length() > 0) {
                    Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    MediationMiscSdk.setAdsInterstitialPriority(miscPriority);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs one key and forwards a single non-empty array to MediationMiscSdk. If the key is
     * missing, the array is empty or the JSON is invalid, the flag stays false and a later call
     * can retry.
     */
    public void applyIconAdConfig(String config) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + config);

        if (TextUtils.isEmpty(config)) return;
        if (iconConfigApplied) return;

        try {
            JSONObject json = new JSONObject(config);
            if (com.appsflyer.FeatureFlags.isMiscMediationEnabled()
                    && json.has(XorCipher.xorToString(new byte[]{92, 7, 92, 93, 36, 92, 113, 13, 91, 2, 90, 84}, "5d33e82b"))) {
                JSONArray iconConfig = json.optJSONArray(XorCipher.xorToString(new byte[]{12, 87, 12, 86, 117, 85, 118, 10, 11, 82, 10, 95}, "e4c8415e"));
                if (iconConfig != null && iconConfig.length() > 0) {
                    Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    MediationMiscSdk.setIconAdConfig(iconConfig);
                    iconConfigApplied = true;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Initializes the mediation SDK first. It then initializes the rewarded and interstitial
     * managers and registers their adapters with AdPriorityManager, and only then attaches the
     * banner adapter and loads the banner into the container.
     */
    public void init(Activity activity, final ViewGroup container) {
        AppLovinInitializer.initAppLovin(activity);
        setupRewardedCallbacks(activity);
        setupInterstitialCallbacks(activity);
        loadBanner(activity, container);
    }

    /**
     * Also true when only an interstitial is ready, which matches the fallback used by the
     * rewarded show methods.
     */
    public boolean hasRewardedVideo(String placement) {
        boolean hasVideo = AdPriorityManager.getInstance().hasRewardedVideo(placement);
        return hasVideo || hasInterstitialAd(placement);
    }

    public void logAdRequest(String placement) {
        logEvent(XorCipher.xorToString(new byte[]{66, 82, 72, 66, 3, 22, 77}, "0797fe92"),
                null, null, placement);
    }

    public void logAdEvent(String placement) {
        logEvent(XorCipher.xorToString(new byte[]{84, 75, 20, 93, 71, 70, 23, 92}, "13d243e9"),
                null, null, placement);
    }

    /**
     * Makes the same choice as showRewardedVideo but records no analytics event first.
     */
    public void showRewardedOrInterstitial(String placement) {
        boolean hasVideo = AdPriorityManager.getInstance().hasRewardedVideo(placement);
        if (hasVideo) {
            AdPriorityManager.getInstance().showRewardedVideo(placement);
        } else {
            // 无激励视频时以插屏代替，关闭插屏时按奖励回调处理
            rewardedEventTriggered = true;
            AdPriorityManager.getInstance().showInterstitialAd(placement);
        }
    }

    public void showRewardedVideo(String placement) {
        // Logged before the ready check, so it counts requests even when the interstitial fallback
        // is used.
        logEvent(XorCipher.xorToString(new byte[]{21, 93, 11, 78}, "f5d9e500"), null, null, placement);
        boolean hasVideo = AdPriorityManager.getInstance().hasRewardedVideo(placement);
        if (hasVideo) {
            AdPriorityManager.getInstance().showRewardedVideo(placement);
        } else {
            // Must be set before the show call so that onInterstitialAdShowed, if it fires,
            // already sees the fallback mode.
            rewardedEventTriggered = true;
            AdPriorityManager.getInstance().showInterstitialAd(placement);
        }
    }

    public boolean hasInterstitialAd(String placement) {
        return AdPriorityManager.getInstance().hasInterstitialAd(placement);
    }

    public void showInterstitialAd(String placement) {
        // Clearing the flag keeps a plain interstitial from being logged or reported to
        // rewardedListener as a reward when it closes.
        rewardedEventTriggered = false;
        AdPriorityManager.getInstance().showInterstitialAd(placement);
    }

    public void showBannerAd(int position) {
        BannerAdManager.getInstance().showBannerAd(position);
    }

    public void hideBannerAd() {
        // Hiding is done by recycling the banner and starting a reload, so a later showBannerAd
        // can display a fresh ad.
        BannerAdManager.getInstance().recycleAndReload();
    }

    public long getLastInterstitialShownTime() {
        return lastInterstitialShownTime;
    }

    /**
     * Date.getTime gives milliseconds since the epoch, the same scale as System.currentTimeMillis.
     */
    private void updateLastInterstitialShownTime() {
        Date now = new Date();
        lastInterstitialShownTime = now.getTime();
    }

    /**
     * Initializes RewardedAdManager, then registers a listener that maps SDK rewarded events to
     * rewardedListener. The video payload is passed as the placement string. Show and completion
     * also log events with the network and payload, and close stamps the interstitial time, so
     * rewarded closes count toward getLastInterstitialShownTime.
     */
    private void setupRewardedCallbacks(Activity activity) {
        RewardedAdManager.getInstance().initialize(activity);
        AdPriorityManager.getInstance().setOutVideoAdListener(new RewardedAdListener() {
            @Override
            public void onRewardedAdShowed(RewardedVideoAd video) {
                logEvent(XorCipher.xorToString(new byte[]{13, 92, 72, 70, 3, 66, 16, 92, 11, 95}, "d184f1c5"),
                        XorCipher.xorToString(new byte[]{20, 80, 93, 3, 14}, "b99fa5aa"),
                        video.getNetwork(), video.getPayload());
                if (rewardedListener != null) {
                    rewardedListener.onAdShow(video.getPayload());
                }
            }

            @Override
            public void onRewardedAdCompleted(RewardedVideoAd video) {
                logEvent(XorCipher.xorToString(new byte[]{70, 85, 17, 85, 22, 5, 80, 2}, "40f4da5f"),
                        XorCipher.xorToString(new byte[]{66, 94, 2, 93, 10}, "47f8ec61"),
                        video.getNetwork(), video.getPayload());
                if (rewardedListener != null) {
                    rewardedListener.onAdRewarded(video.getPayload());
                }
            }

            @Override
            public void onRewardedAdClick(RewardedVideoAd video) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClicked(video.getPayload());
                }
            }

            @Override
            public void onRewardedAdClosed(RewardedVideoAd video) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClosed(video.getPayload());
                }
                updateLastInterstitialShownTime();
            }
        });
    }

    private void setupInterstitialCallbacks(Activity activity) {
        MaxInterstitialManager.getInstance().initialize(activity);
        AdPriorityManager.getInstance().setExternalInterstitialListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdShowed(InterstitialAd ad) {
                if (rewardedEventTriggered) {
                    logEvent(XorCipher.xorToString(new byte[]{92, 88, 19, 67, 86, 68, 65, 15, 90, 91}, "55c1372f"),
                            XorCipher.xorToString(new byte[]{88, 12, 21, 86, 64, 65, 71, 10, 69, 11, 0, 95}, "1ba3223c"),
                            ad.getNetwork(), ad.getPayload());
                }
                if (interstitialListener != null) {
                    interstitialListener.onAdShow(ad.getPayload());
                }
                updateLastInterstitialShownTime();
            }

            @Override
            public void onInterstitialAdClick(InterstitialAd ad) {
                if (interstitialListener != null) {
                    interstitialListener.onAdClicked(ad.getPayload());
                }
            }

            @Override
            public void onInterstitialAdClosed(InterstitialAd ad) {
                // Trace: showRewardedVideo("p") with no video sets the flag, an interstitial
                // shows, and on close rewardedListener gets onAdRewarded and then onAdClosed.
                // After that, interstitialListener gets onAdClosed and the timestamp is updated.
                if (rewardedEventTriggered) {
                    logEvent(XorCipher.xorToString(new byte[]{66, 92, 21, 89, 22, 0, 86, 86}, "09b8dd32"),
                            XorCipher.xorToString(new byte[]{92, 15, 67, 84, 74, 16, 70, 12, 65, 8, 86, 93}, "5a718c2e"),
                            ad.getNetwork(), ad.getPayload());
                    if (rewardedListener != null) {
                        rewardedListener.onAdRewarded(ad.getPayload());
                        rewardedListener.onAdClosed(ad.getPayload());
                    }
                }
                if (interstitialListener != null) {
                    interstitialListener.onAdClosed(ad.getPayload());
                }
                updateLastInterstitialShownTime();
            }
        });
    }

    /**
     * Registers an adapter that forwards each of the six AdEventListener events unchanged to
     * bannerListener when it is set. It then calls init on BannerAdManager with the activity and
     * container, which returns the same object that setListener returned.
     */
    private void loadBanner(Activity activity, final ViewGroup container) {
        BannerAdManager.getInstance().setListener(new AdEventListener() {
            @Override
            public void onAdLoaded(String placement) {
                if (bannerListener != null) {
                    bannerListener.onAdLoaded(placement);
                }
            }

            @Override
            public void onAdLoadFailed(String placement) {
                if (bannerListener != null) {
                    bannerListener.onAdLoadFailed(placement);
                }
            }

            @Override
            public void onAdShow(String placement) {
                if (bannerListener != null) {
                    bannerListener.onAdShow(placement);
                }
            }

            @Override
            public void onAdClicked(String placement) {
                if (bannerListener != null) {
                    bannerListener.onAdClicked(placement);
                }
            }

            @Override
            public void onAdRewarded(String placement) {
                if (bannerListener != null) {
                    bannerListener.onAdRewarded(placement);
                }
            }

            @Override
            public void onAdClosed(String placement) {
                if (bannerListener != null) {
                    bannerListener.onAdClosed(placement);
                }
            }
        }).init(activity, container);
    }
}
