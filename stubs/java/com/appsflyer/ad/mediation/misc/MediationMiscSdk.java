// Stand-in for the misc mediation module (com.appsflyer.ad.mediation.misc.MediationMiscSdk): AdFly, OkSpin and
// FlatAds icon ads shown as views on the current Activity, and the misc interstitial/rewarded ads of the networks
// named in the priority lists, shown with the listener callbacks.
package com.appsflyer.ad.mediation.misc;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ads.mediation.InterstitialAd;
import ads.mediation.InterstitialAdListener;
import ads.mediation.RewardedAdListener;
import ads.mediation.RewardedVideoAd;

public class MediationMiscSdk {
    private static final String TAG = "MediationMiscSdk";

    private static Application application;
    private static Map<String, String> config;
    private static Activity activity;
    private static JSONArray videoPriority;
    private static JSONArray interstitialPriority;
    private static JSONArray iconConfig;
    private static InterstitialAdListener interstitialListener;
    private static RewardedAdListener videoListener;
    private static final Set<String> loadedIcons = new HashSet<>();
    private static final Map<String, View> shownIcons = new HashMap<>();

    public static void init(Application app, Map<String, String> values, boolean isNewDay) {
        application = app;
        config = values;
    }

    public static void init(Activity act) {
        activity = act;
    }

    public static void setSdkPriority(JSONArray priority) {
        videoPriority = priority;
    }

    public static void setAdsInterstitialPriority(JSONArray priority) {
        interstitialPriority = priority;
    }

    public static void setIconAdConfig(JSONArray config) {
        iconConfig = config;
    }

    public static void setMiscInterstitialAdListener(InterstitialAdListener listener) {
        interstitialListener = listener;
    }

    public static void setMiscVideoAdListener(RewardedAdListener listener) {
        videoListener = listener;
    }

    private static String firstNetwork(JSONArray priority) {
        if (activity == null || priority == null || priority.length() == 0) return null;
        JSONObject item = priority.optJSONObject(0);
        return item == null ? priority.optString(0) : item.optString("title");
    }

    public static boolean hasInterstitialAd(String placement) {
        return firstNetwork(interstitialPriority) != null;
    }

    public static void showInterstitialAd(String placement) {
        final String network = firstNetwork(interstitialPriority);
        if (network == null || interstitialListener == null) return;
        InterstitialAd ad = new InterstitialAd(activity, network) {
            @Override
            public boolean isAdReady() {
                return true;
            }

            @Override
            public void showAd(String placementId) {
            }
        };
        ad.setNetwork(network);
        ad.setPayload(placement);
        interstitialListener.onInterstitialAdShowed(ad);
        interstitialListener.onInterstitialAdClosed(ad);
    }

    public static boolean hasRewardedVideoAd(String placement) {
        return firstNetwork(videoPriority) != null;
    }

    public static void showRewardedVideoAd(String placement) {
        final String network = firstNetwork(videoPriority);
        if (network == null || videoListener == null) return;
        RewardedVideoAd ad = new RewardedVideoAd(activity, network) {
            @Override
            public boolean isVideoReady() {
                return true;
            }

            @Override
            public void showVideoAd(String placementId) {
            }
        };
        ad.setNetwork(network);
        ad.setPayload(placement);
        videoListener.onRewardedAdShowed(ad);
        videoListener.onRewardedAdCompleted(ad);
        videoListener.onRewardedAdClosed(ad);
    }

    private static void showIcon(String key, int x, int y, int width, int height) {
        if (activity == null || shownIcons.containsKey(key)) return;
        View icon = new View(activity);
        icon.setTag(key);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(icon, params);
        shownIcons.put(key, icon);
    }

    private static void hideIcon(String key) {
        View icon = shownIcons.remove(key);
        if (icon != null && icon.getParent() != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
    }

    public static void adFlyShowIconAd(String displayName, int x, int y, int width, int height, boolean shouldScroll) {
        showIcon(displayName, x, y, width, height);
    }

    public static void adFlyHideIconAd(String displayName) {
        hideIcon(displayName);
    }

    public static void okSpinLoadIconAd(String placement) {
        if (application != null || activity != null) {
            loadedIcons.add(placement);
        }
    }

    public static boolean okSpinIsIconReady(String placement) {
        return loadedIcons.contains(placement);
    }

    public static void okSpinShowIconAd(String placement, int x, int y, int width, int height) {
        if (okSpinIsIconReady(placement)) {
            showIcon(placement, x, y, width, height);
        }
    }

    public static void okSpinHideIconAd(String placement) {
        hideIcon(placement);
    }

    public static boolean okSpinIsInteractiveReady(String placement) {
        return loadedIcons.contains(placement);
    }

    public static void okSpinOpenInteractive(String placement) {
        if (okSpinIsInteractiveReady(placement)) {
            Log.i(TAG, "open interactive " + placement);
        }
    }

    public static void flatAdsShowIconAd(String key, int offsetX, int offsetY, int sizeX, int sizeY) {
        showIcon(key, offsetX, offsetY, sizeX, sizeY);
    }

    public static void flatAdsHideIconAd(String key) {
        hideIcon(key);
    }
}
