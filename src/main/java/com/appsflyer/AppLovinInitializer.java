package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.internal.api.BuildConfigApi;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.maticoo.sdk.core.MaticooAds;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

import ads.AdEventCallback;
import ads.BannerAdManager;
import ads.MaxInterstitialManager;
import ads.RewardedAdManager;
import analytics.EventReporter2;
import analytics.AppContext;
import app.seltera.AuthManager;
import app.util.AppInfo;
import app.xor.XorCipher;
import app.ads2.AdEventTracker;

/**
 * AppLovin MAX initializer: sets ad unit ids from config, sets the user identifier,
 * reports SDK versions and forwards ad events to a listener.
 */
public class AppLovinInitializer {
    private static String TAG = XorCipher.xorToString(new byte[] {}, "");
    private static Map<String, String> configMap = null;
    private static int retryCount = 0;

    public static void initialize(Application app, Map<String, String> configMap) {
        AppLovinInitializer.configMap = configMap;
        startSdk(app, configMap.get(XorCipher.xorToString(new byte[] {}, "")), configMap.get(XorCipher.xorToString(new byte[] {}, "")), configMap.get(XorCipher.xorToString(new byte[] {}, "")), null, null);
    }

    /**
     * Initialize with optional channel preference.
     *
     * @param useChannelKeys whether to prefer channel-specific keys
     */
    public static void init(Application app,
                            Map<String, String> configMap,
                            boolean useChannelKeys) {
        AppLovinInitializer.configMap = configMap;

        String rewardId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
        String interId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
        String bannerId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));

        if (useChannelKeys && hasConfiguredKeys(configMap)) {

            rewardId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));

            interId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));

            bannerId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
        }

        startSdk(app, rewardId, interId, bannerId,
                null, null
        );

    }

    /**
     * Update ad unit ids after initial setup.
     */
    public static void updateConfig(boolean isChannelBasedOnline) {

        Log.v(TAG, XorCipher.xorToString(new byte[] {}, "") + isChannelBasedOnline);
        if (configMap == null) return;

        String rewardId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
        String interId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
        String bannerId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
        if (isChannelBasedOnline) {
            if (!hasConfiguredKeys(configMap)) return;

            rewardId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
            interId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
            bannerId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
        }

        RewardedAdManager.getInstance().setAdUnitIdAndLoad(rewardId);
        MaxInterstitialManager.getInstance().updateAdUnitId(interId);
        BannerAdManager.getInstance().setAdUnitIdAndReload(bannerId);
    }

    private static boolean hasConfiguredKeys(Map<String, String> configMap) {
        String rewardId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
        String interId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
        String bannerId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
        if (!TextUtils.isEmpty(rewardId) && !TextUtils.equals(rewardId, XorCipher.xorToString(new byte[] {}, ""))) return true;
        if (!TextUtils.isEmpty(interId) && !TextUtils.equals(interId, XorCipher.xorToString(new byte[] {}, ""))) return true;
        if (!TextUtils.isEmpty(bannerId) && !TextUtils.equals(bannerId, XorCipher.xorToString(new byte[] {}, ""))) return true;
        return false;
    }


    /**
     * Reads the keys from config without applying them.
     */
    public static void loadKeys(Application application,
                                Map<String, String> configMap,
                                boolean useChannelKeys) {

        String rewardId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));

        String interId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));

        String bannerId = configMap.get(XorCipher.xorToString(new byte[] {}, ""));

        String enhData = configMap.get(XorCipher.xorToString(new byte[] {}, ""));

        String enhApiKey = configMap.get(XorCipher.xorToString(new byte[] {}, ""));

        String cfToken = configMap.get(XorCipher.xorToString(new byte[] {}, ""));
    }

    /**
     * Start SDK with provided keys.
     * Initializes reporter and logs SDK versions.
     */
    public static void startSdk(Application app,
                                String rewardId,
                                String interId,
                                String bannerId,
                                String enhData,
                                String enhApiKey) {
        boolean isDebug = AppInfo.isDebuggable(app);
        AppContext.init(app);
        EventReporter2.init(app);

        RewardedAdManager.getInstance().setAdUnitId(rewardId);
        MaxInterstitialManager.getInstance().setAdUnitId(interId);
        BannerAdManager.getInstance().setAdUnitId(bannerId);

        Log.v(TAG, XorCipher.xorToString(new byte[] {}, ""));

        if (isDebug) {
            Log.v(TAG, XorCipher.xorToString(new byte[] {}, "") + rewardId + XorCipher.xorToString(new byte[] {}, "") + interId + XorCipher.xorToString(new byte[] {}, "") + bannerId + XorCipher.xorToString(new byte[] {}, "") + enhData + XorCipher.xorToString(new byte[] {}, "") + enhApiKey);

            AppLovinSdk.getInstance(app).getSettings().setVerboseLogging(true);
        } else {
            if (!TextUtils.isEmpty(rewardId) && rewardId.length() > 6) {
                String allowed = rewardId.substring(0, 5);
                Log.v(TAG, XorCipher.xorToString(new byte[] {}, "") + allowed);
            }
        }

        logSdkVersions();
    }


    public static void initAppLovin(final Activity activity) {

        AppContext.init(activity);
        try {
            AppLovinSdk.getInstance(activity).setMediationProvider(XorCipher.xorToString(new byte[] {}, ""));
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    Log.v(XorCipher.xorToString(new byte[] {}, ""), XorCipher.xorToString(new byte[] {}, ""));
                }
            });

            String userId = AuthManager.getInstance().getUid() > 0 ? String.valueOf(AuthManager.getInstance().getUid()) : "";
            if (!TextUtils.isEmpty(userId)) {
                Log.v(TAG, XorCipher.xorToString(new byte[] {}, ""));
                AppLovinSdk.getInstance(activity).setUserIdentifier(userId);
            } else {
                AppContext.getHandler().postDelayed(userIdRetryTask, 2000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Report SDK versions for diagnostics.
     */
    private static void logSdkVersions() {
        try {
            reportVersion(XorCipher.xorToString(new byte[] {}, ""), XorCipher.xorToString(new byte[] {}, ""));
            reportVersion(XorCipher.xorToString(new byte[] {}, ""), AppLovinSdk.VERSION);
            reportVersion(XorCipher.xorToString(new byte[] {}, ""), BuildConfigApi.getVersionName(AppContext.getContext()));
            reportVersion(XorCipher.xorToString(new byte[] {}, ""), AppLovinSdk.VERSION);
            reportVersion(XorCipher.xorToString(new byte[] {}, ""), XorCipher.xorToString(new byte[] {}, ""));
            reportVersion(XorCipher.xorToString(new byte[] {}, ""), IronSourceUtils.getSDKVersion());


            reportVersion(XorCipher.xorToString(new byte[] {}, ""), UnityAds.getVersion());

            reportVersion(XorCipher.xorToString(new byte[] {}, ""), XorCipher.xorToString(new byte[] {}, ""));

            reportVersion(XorCipher.xorToString(new byte[] {}, ""), AdColony.getSDKVersion());

            reportVersion(XorCipher.xorToString(new byte[] {}, ""), InneractiveAdManager.getVersion());

            reportVersion(XorCipher.xorToString(new byte[] {}, ""), Tapjoy.getVersion());

            reportVersion(XorCipher.xorToString(new byte[] {}, ""), Chartboost.getSDKVersion());

            reportVersion(XorCipher.xorToString(new byte[] {}, ""), InMobiSdk.getVersion());

            reportVersion(XorCipher.xorToString(new byte[] {}, ""), TTAdSdk.getAdManager().getSDKVersion());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void reportVersion(String keyName, String version) {
final String finalKeyName=keyName;
final String finalVersion=version;

        HashMap<String,Object> reportDate = new HashMap<String,Object>(){{

            put(XorCipher.xorToString(new byte[] {}, ""),finalKeyName);
            put(XorCipher.xorToString(new byte[] {}, ""),finalVersion);

        }};
        EventReporter2.recordMapEvent(XorCipher.xorToString(new byte[] {}, ""),reportDate);

    }


    /**
     * Forward activity lifecycle events to the Maticoo SDK.
     */
    public static void onResume(Activity activity) {
        MaticooAds.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MaticooAds.onPause(activity);
    }

    /**
     * Show mediation debugger for diagnostics.
     */
    public static void showMediationDebugger2(Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    /**
     * Get network name.
     */
    public static String getNetworkName() {
        return XorCipher.xorToString(new byte[] {}, "");
    }

    /**
     * Track an ad event.
     */
    public static void trackEvent(String typeName,
                                  String subName,
                                  Object payload) {
        AdEventTracker.trackAdEvent(typeName, subName, payload);
    }

    /**
     * Set listener for event forwarding.
     */
    private static AdEventCallback listener = null;

    public static void setListener(AdEventCallback value) {
        listener = value;
    }

    /**
     * Forward event to listener if one is set.
     */
    public static void forwardEvent(String key) {
        if (listener != null) listener.onEvent(key);
    }

    /**
     * Retry user ID setup if not available.
     */
    private static final int MAX_RETRY = 8;
    private static final Runnable userIdRetryTask = new Runnable() {
        @Override
        public void run() {
            if (++retryCount >= MAX_RETRY) return;

            String uid = AuthManager.getInstance().getUid() > 0 ? String.valueOf(AuthManager.getInstance().getUid()) : "";
            if (!TextUtils.isEmpty(uid)) {
                Log.v(XorCipher.xorToString(new byte[] {}, ""), XorCipher.xorToString(new byte[] {}, ""));
                AppLovinSdk.getInstance(AppContext.getContext()).setUserIdentifier(uid);
            } else {
                AppContext.getHandler().postDelayed(this, 2000);
            }
        }
    };
}
