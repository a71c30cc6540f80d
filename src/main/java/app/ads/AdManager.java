package app.ads;

import ads.AdEventListener;
import ads.BannerAdManager;
import ads.MaxInterstitialManager;
import ads.RewardedAdManager;
import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialAdListener;
import ads.mediation.RewardedAdListener;
import ads.mediation.RewardedVideoAd;
import analytics.EventReporter2;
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
        TAG = XorCipher.xorToString(new byte[]{}, "");
    }

    private static final AdManager INSTANCE = new AdManager();

    private boolean sdkPriorityApplied = false;
    private boolean iconConfigApplied = false;
    private boolean interstitialPriorityApplied = false;
    private boolean rewardedEventTriggered = false;

    private AdEventListener bannerListener = null;
    private AdEventListener interstitialListener = null;
    private AdEventListener rewardedListener = null;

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

    private void logEvent(String event, String detail, String network, String placement) {
        try {
            JSONObject json = new JSONObject();
            JSONObject params = new JSONObject();
            params.put(XorCipher.xorToString(new byte[]{}, ""), event);
            if (!TextUtils.isEmpty(detail)) {
                params.put(XorCipher.xorToString(new byte[]{}, ""), detail);
            }
            if (!TextUtils.isEmpty(network)) {
                params.put(XorCipher.xorToString(new byte[]{}, ""), network);
            }
            if (!TextUtils.isEmpty(placement)) {
                params.put(XorCipher.xorToString(new byte[]{}, ""), placement);
            }
            json.put(XorCipher.xorToString(new byte[]{}, ""),
                    XorCipher.xorToString(new byte[]{}, ""));
            json.put(XorCipher.xorToString(new byte[]{}, ""), params);
            EventReporter2.recordJsonEvent(XorCipher.xorToString(new byte[]{}, ""),
                    json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applySdkPriority(String config) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + config);

        if (TextUtils.isEmpty(config)) return;
        if (sdkPriorityApplied) return;

        try {
            JSONObject json = new JSONObject(config);
            if (com.appsflyer.UaaXlxN_xhgem_2.ztjt8EJ_xhgem()
                    && json.has(XorCipher.xorToString(new byte[]{}, ""))
                    && json.has(XorCipher.xorToString(new byte[]{}, ""))) {
                JSONArray priority = json.optJSONArray(XorCipher.xorToString(new byte[]{},
                        ""));
                JSONArray miscPriority = json.optJSONArray(XorCipher.xorToString(new byte[]{},
                        ""));
                if (priority != null && priority.length() > 0) {
                    Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    AdPriorityManager.getInstance().setSdkPriority(priority);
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

    public void applyInterstitialPriority(String config) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + config);

        if (TextUtils.isEmpty(config)) return;
        if (interstitialPriorityApplied) return;

        try {
            JSONObject json = new JSONObject(config);
            if (com.appsflyer.UaaXlxN_xhgem_2.ztjt8EJ_xhgem()
                    && json.has(XorCipher.xorToString(new byte[]{}, ""))
                    && json.has(XorCipher.xorToString(new byte[]{}, ""))) {
                JSONArray priority = json.optJSONArray(XorCipher.xorToString(new byte[]{}, ""));
                JSONArray miscPriority = json.optJSONArray(XorCipher.xorToString(new byte[]{}, ""));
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

    public void applyIconAdConfig(String config) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        DebugLog.v(TAG, XorCipher.xorToString(new byte[]{}, "") + config);

        if (TextUtils.isEmpty(config)) return;
        if (iconConfigApplied) return;

        try {
            JSONObject json = new JSONObject(config);
            if (com.appsflyer.UaaXlxN_xhgem_2.ztjt8EJ_xhgem()
                    && json.has(XorCipher.xorToString(new byte[]{}, ""))) {
                JSONArray iconConfig = json.optJSONArray(XorCipher.xorToString(new byte[]{}, ""));
                if (iconConfig != null && iconConfig.length() > 0) {
                    Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    MediationMiscSdk.setIconAdConfig(iconConfig);
                    iconConfigApplied = true;
                }
            }
        } catch (Exception e) {
        }
    }

    public void init(Activity activity, final ViewGroup container) {
        AppLovinInitializer.initAppLovin(activity);
        setupRewardedCallbacks(activity);
        setupInterstitialCallbacks(activity);
        loadBanner(activity, container);
    }

    public boolean hasRewardedVideo(String placement) {
        boolean hasVideo = AdPriorityManager.getInstance().hasRewardedVideo(placement);
        return hasVideo || hasInterstitialAd(placement);
    }

    public void logAdRequest(String placement) {
        logEvent(XorCipher.xorToString(new byte[]{}, ""),
                null, null, placement);
    }

    public void logAdEvent(String placement) {
        logEvent(XorCipher.xorToString(new byte[]{}, ""),
                null, null, placement);
    }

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
        logEvent(XorCipher.xorToString(new byte[]{}, ""), null, null, placement);
        boolean hasVideo = AdPriorityManager.getInstance().hasRewardedVideo(placement);
        if (hasVideo) {
            AdPriorityManager.getInstance().showRewardedVideo(placement);
        } else {
            rewardedEventTriggered = true;
            AdPriorityManager.getInstance().showInterstitialAd(placement);
        }
    }

    public boolean hasInterstitialAd(String placement) {
        return AdPriorityManager.getInstance().hasInterstitialAd(placement);
    }

    public void showInterstitialAd(String placement) {
        rewardedEventTriggered = false;
        AdPriorityManager.getInstance().showInterstitialAd(placement);
    }

    public void showBannerAd(int position) {
        BannerAdManager.getInstance().showBannerAd(position);
    }

    public void hideBannerAd() {
        BannerAdManager.getInstance().recycleAndReload();
    }

    public long getLastInterstitialShownTime() {
        return lastInterstitialShownTime;
    }

    private void updateLastInterstitialShownTime() {
        Date now = new Date();
        lastInterstitialShownTime = now.getTime();
    }

    private void setupRewardedCallbacks(Activity activity) {
        RewardedAdManager.getInstance().initialize(activity);
        AdPriorityManager.getInstance().setOutVideoAdListener(new RewardedAdListener() {
            @Override
            public void onRewardedAdShowed(RewardedVideoAd video) {
                logEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""),
                        video.getNetwork(), video.getPayload());
                if (rewardedListener != null) {
                    rewardedListener.onAdShow(video.getPayload());
                }
            }

            @Override
            public void onRewardedAdCompleted(RewardedVideoAd video) {
                logEvent(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""),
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
                    logEvent(XorCipher.xorToString(new byte[]{}, ""),
                            XorCipher.xorToString(new byte[]{}, ""),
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
                if (rewardedEventTriggered) {
                    logEvent(XorCipher.xorToString(new byte[]{}, ""),
                            XorCipher.xorToString(new byte[]{}, ""),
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
