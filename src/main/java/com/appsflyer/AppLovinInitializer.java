/*
 * Configures ad mediation for the app. It takes rewarded, interstitial and banner ad unit ids from
 * a string config map and hands them to the three ad manager singletons, starts the AppLovin SDK,
 * sets its user identifier and records one analytics event per ad network SDK version. Static
 * state links the calls: initialize or init stores the config map that updateConfig later
 * re-reads, a counter caps how often the user id lookup is re-posted, and a single listener
 * receives forwarded event keys. startSdk only assigns ids, while updateConfig is the path that
 * triggers loads and reloads.
 */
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
import analytics.GameEvents;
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
    /**
     * Map stored by the last initialize or init call; updateConfig does nothing while this is
     * still null.
     */
    private static Map<String, String> configMap = null;
    /**
     * Number of user id retry runs so far; it is never reset, so the cap applies across every
     * initAppLovin call for the life of the process.
     */
    private static int retryCount = 0;

    /**
     * Stores the map and then starts the SDK with three ids read straight from it, with no channel
     * check; enhData and enhApiKey are passed as null, and a null configMap throws at the first
     * get.
     */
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
        // Stored before any lookup so that updateConfig can re-read the same map later.
        AppLovinInitializer.configMap = configMap;

        // Default ids, used unless the channel branch replaces them; a missing key yields null,
        // which is passed on unchanged.
        String rewardId = configMap.get(XorCipher.xorToString(new byte[]{125, 35, 97, 59, 51, 47, 42, 48, 111, 43, 125, 59, 52, 36, 52, 37, 98, 38}, "0b9dfacd"));
        String interId = configMap.get(XorCipher.xorToString(new byte[]{44, 115, 97, 107, 99, 123, 44, 101, 62, 123, 125, 107, 127, 123, 49, 116, 51, 97, 109, 125, 98, 124, 36, 125}, "a29465e1"));
        String bannerId = configMap.get(XorCipher.xorToString(new byte[]{120, 118, 111, 60, 102, 45, 121, 98, 106, 126, 115, 60, 113, 34, 126, 120, 112, 101}, "577c3c06"));

        // When hasConfiguredKeys finds any usable id, all three lookups below replace the defaults
        // together, so an id whose key is absent becomes null even if its default was set.
        if (useChannelKeys && hasConfiguredKeys(configMap)) {

            rewardId = configMap.get(XorCipher.xorToString(new byte[]{45, 32, 101, 60, 120, 97, 48, 110, 46, 36, 105, 60, 98, 127, 45, 101, 60, 44, 117, 60, 101, 116, 51, 112, 49, 33}, "ce1c71d1"));

            interId = configMap.get(XorCipher.xorToString(new byte[]{125, 114, 48, 61, 118, 103, 100, 108, 126, 118, 60, 61, 108, 121, 121, 103, 108, 126, 32, 61, 112, 121, 100, 118, 97, 100, 48, 43, 109, 126, 113, 127}, "37db9703"));

            bannerId = configMap.get(XorCipher.xorToString(new byte[]{127, 113, 97, 105, 119, 102, 96, 58, 124, 117, 109, 105, 109, 120, 125, 49, 110, 125, 113, 105, 122, 119, 122, 43, 116, 102}, "1456864e"));
        }

        startSdk(app, rewardId, interId, bannerId,
                null, null
        );

    }

    /**
     * Update ad unit ids after initial setup.
     */
    public static void updateConfig(boolean isChannelBasedOnline) {

        // The flag is logged before the null check, so it appears even when nothing is applied.
        Log.v(TAG, XorCipher.xorToString(new byte[] {}, "") + isChannelBasedOnline);
        if (configMap == null) return;

        String rewardId = configMap.get(XorCipher.xorToString(new byte[]{44, 118, 60, 106, 97, 42, 127, 98, 62, 126, 32, 106, 102, 33, 97, 119, 51, 115}, "a7d54d66"));
        String interId = configMap.get(XorCipher.xorToString(new byte[]{41, 113, 110, 102, 101, 124, 125, 109, 59, 121, 114, 102, 121, 124, 96, 124, 54, 99, 98, 112, 100, 123, 117, 117}, "d0690249"));
        String bannerId = configMap.get(XorCipher.xorToString(new byte[]{46, 37, 110, 105, 52, 122, 42, 100, 60, 45, 114, 105, 35, 117, 45, 126, 38, 54}, "cd66a4c0"));
        // In channel mode the method returns before touching the ad managers when
        // hasConfiguredKeys finds no usable id, leaving the current ids in place; with the flag
        // false the default ids are always applied.
        if (isChannelBasedOnline) {
            if (!hasConfiguredKeys(configMap)) return;

            rewardId = configMap.get(XorCipher.xorToString(new byte[]{120, 124, 55, 62, 46, 101, 101, 58, 123, 120, 59, 62, 52, 123, 120, 49, 105, 112, 39, 62, 51, 112, 102, 36, 100, 125}, "69caa51e"));
            interId = configMap.get(XorCipher.xorToString(new byte[]{121, 125, 49, 62, 124, 105, 103, 61, 122, 121, 61, 62, 102, 119, 122, 54, 104, 113, 33, 62, 122, 119, 103, 39, 101, 107, 49, 40, 103, 112, 114, 46}, "78ea393b"));
            bannerId = configMap.get(XorCipher.xorToString(new byte[]{47, 113, 50, 104, 43, 104, 97, 59, 44, 117, 62, 104, 49, 118, 124, 48, 62, 125, 34, 104, 38, 121, 123, 42, 36, 102}, "a4f7d85d"));
        }

        // Unlike the plain setters in startSdk, these calls apply the ids and load or reload:
        // rewarded loads, interstitial updates and banner reloads.
        RewardedAdManager.getInstance().setAdUnitIdAndLoad(rewardId);
        MaxInterstitialManager.getInstance().updateAdUnitId(interId);
        BannerAdManager.getInstance().setAdUnitIdAndReload(bannerId);
    }

    /**
     * Returns true at the first of three ids that is non-empty and differs from the comparison
     * string built on its line; false only when all three are null, empty or equal to it.
     * TextUtils.isEmpty counts null as empty, so absent keys never count.
     */
    private static boolean hasConfiguredKeys(Map<String, String> configMap) {
        String rewardId = configMap.get(XorCipher.xorToString(new byte[]{40, 117, 55, 60, 45, 50, 103, 111, 43, 113, 59, 60, 55, 44, 122, 100, 57, 121, 39, 60, 48, 39, 100, 113, 52, 116}, "f0ccbb30"));
        String interId = configMap.get(XorCipher.xorToString(new byte[]{122, 36, 100, 105, 45, 98, 103, 105, 121, 32, 104, 105, 55, 124, 122, 98, 107, 40, 116, 105, 43, 124, 103, 115, 102, 50, 100, 127, 54, 123, 114, 122}, "4a06b236"));
        String bannerId = configMap.get(XorCipher.xorToString(new byte[]{118, 116, 97, 105, 119, 103, 98, 62, 117, 112, 109, 105, 109, 121, 127, 53, 103, 120, 113, 105, 122, 118, 120, 47, 125, 99}, "8156876a"));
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
        // Read once to choose between full and trimmed logging below.
        boolean isDebug = AppInfo.isDebuggable(app);
        // Context and analytics are set up first because logSdkVersions, called at the end,
        // records through GameEvents and reads AppContext.getContext().
        AppContext.init(app);
        GameEvents.init(app);

        // Plain setters that only assign ids, in contrast to the set-and-load calls used by
        // updateConfig.
        RewardedAdManager.getInstance().setAdUnitId(rewardId);
        MaxInterstitialManager.getInstance().setAdUnitId(interId);
        BannerAdManager.getInstance().setAdUnitId(bannerId);

        Log.v(TAG, XorCipher.xorToString(new byte[] {}, ""));

        // Debuggable builds log every id and key in full and turn on AppLovin verbose logging.
        if (isDebug) {
            Log.v(TAG, XorCipher.xorToString(new byte[] {}, "") + rewardId + XorCipher.xorToString(new byte[] {}, "") + interId + XorCipher.xorToString(new byte[] {}, "") + bannerId + XorCipher.xorToString(new byte[] {}, "") + enhData + XorCipher.xorToString(new byte[] {}, "") + enhApiKey);

            AppLovinSdk.getInstance(app).getSettings().setVerboseLogging(true);
        } else {
            // Release builds log only a prefix: an id of 7 or more characters has its first 5
            // logged, so a 12-character id logs 5, while an id of 6 characters or fewer logs
            // nothing.
            if (!TextUtils.isEmpty(rewardId) && rewardId.length() > 6) {
                String allowed = rewardId.substring(0, 5);
                Log.v(TAG, XorCipher.xorToString(new byte[] {}, "") + allowed);
            }
        }

        // Runs last so GameEvents and AppContext are already initialized.
        logSdkVersions();
    }


    /**
     * Sets the mediation provider before initializeSdk is called, then sets the user identifier at
     * once if AuthManager reports a positive uid, and otherwise schedules userIdRetryTask on
     * AppContext's handler after 2000 ms. Any exception is printed and swallowed, so a failure
     * partway skips the remaining steps.
     */
    public static void initAppLovin(final Activity activity) {

        AppContext.init(activity);
        try {
            AppLovinSdk.getInstance(activity).setMediationProvider(XorCipher.xorToString(new byte[]{95, 82, 29}, "23eeb167"));
            AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    Log.v(XorCipher.xorToString(new byte[] {}, ""), XorCipher.xorToString(new byte[] {}, ""));
                }
            });

            // A uid of zero or below is treated as absent and becomes the empty string.
            String userId = AuthManager.getInstance().getUid() > 0 ? String.valueOf(AuthManager.getInstance().getUid()) : "";
            if (!TextUtils.isEmpty(userId)) {
                Log.v(TAG, XorCipher.xorToString(new byte[] {}, ""));
                AppLovinSdk.getInstance(activity).setUserIdentifier(userId);
            } else {
                // The identifier step does not wait for onSdkInitialized; the retry runs on the
                // shared handler independently of SDK start-up.
                AppContext.getHandler().postDelayed(userIdRetryTask, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Report SDK versions for diagnostics.
     */
    private static void logSdkVersions() {
        // A single try covers every report, so if one version getter throws, the rest are skipped;
        // an exception from UnityAds.getVersion, for example, leaves all later networks
        // unreported.
        try {
            reportVersion(XorCipher.xorToString(new byte[] {}, ""), XorCipher.xorToString(new byte[] {}, ""));
            reportVersion(XorCipher.xorToString(new byte[]{86, 66, 17, 84, 89, 78, 88, 86}, "72a86818"), AppLovinSdk.VERSION);
            reportVersion(XorCipher.xorToString(new byte[]{84, 89, 5, 93, 84, 9, 12, 90}, "28f86fc1"), BuildConfigApi.getVersionName(AppContext.getContext()));
            reportVersion(XorCipher.xorToString(new byte[] {}, ""), AppLovinSdk.VERSION);
            reportVersion(XorCipher.xorToString(new byte[] {}, ""), XorCipher.xorToString(new byte[] {}, ""));
            reportVersion(XorCipher.xorToString(new byte[]{93, 68, 89, 10, 21, 91, 65, 75, 87, 83}, "466df449"), IronSourceUtils.getSDKVersion());


            reportVersion(XorCipher.xorToString(new byte[]{16, 90, 89, 65, 74, 7, 2, 75}, "e4053ff8"), UnityAds.getVersion());

            reportVersion(XorCipher.xorToString(new byte[] {}, ""), XorCipher.xorToString(new byte[] {}, ""));

            reportVersion(XorCipher.xorToString(new byte[]{89, 0, 1, 88, 8, 12, 91, 24}, "8db7dc5a"), AdColony.getSDKVersion());

            reportVersion(XorCipher.xorToString(new byte[]{82, 24, 80, 83, 22}, "4a26d3ad"), InneractiveAdManager.getVersion());

            reportVersion(XorCipher.xorToString(new byte[]{77, 3, 69, 92, 13, 76}, "9b56b514"), Tapjoy.getVersion());

            reportVersion(XorCipher.xorToString(new byte[]{80, 93, 5, 16, 18, 86, 89, 88, 64, 65}, "35dbf467"), Chartboost.getSDKVersion());

            reportVersion(XorCipher.xorToString(new byte[]{12, 93, 95, 10, 6, 15}, "e32edf4f"), InMobiSdk.getVersion());

            reportVersion(XorCipher.xorToString(new byte[]{21, 87, 95, 85, 15, 85}, "e612c086"), TTAdSdk.getAdManager().getSDKVersion());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a two-entry map holding the name and version and records it as one analytics event;
     * the final copies are what the anonymous HashMap subclass initializer captures, and a null
     * version is stored as null.
     */
    private static void reportVersion(String keyName, String version) {
final String finalKeyName=keyName;
final String finalVersion=version;

        HashMap<String,Object> reportDate = new HashMap<String,Object>(){{

            put(XorCipher.xorToString(new byte[]{18, 80, 88}, "a43d40ae"),finalKeyName);
            put(XorCipher.xorToString(new byte[]{21, 87, 67, 75, 13, 11, 86}, "c218dd8c"),finalVersion);

        }};
        GameEvents.recordMapEvent(XorCipher.xorToString(new byte[]{68, 80, 13, 62, 23, 82, 75, 18, 94, 91, 8}, "74faa79a"),reportDate);

    }


    /**
     * Forward activity lifecycle events to the Maticoo SDK.
     */
    public static void onResume(Activity activity) {
        // Forwards the Activity resume to the Maticoo SDK; onPause is the matching call on pause.
        MaticooAds.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MaticooAds.onPause(activity);
    }

    /**
     * Show mediation debugger for diagnostics.
     */
    public static void showMediationDebugger(Activity activity) {
        // Shows the AppLovin mediation debugger for the given Activity.
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    /**
     * Get network name.
     */
    public static String getNetworkName() {
        // Builds and returns the same constant string on every call.
        return XorCipher.xorToString(new byte[]{85, 85, 73}, "84141315");
    }

    /**
     * Track an ad event.
     */
    public static void trackEvent(String typeName,
                                  String subName,
                                  Object payload) {
        // Passes the event straight to AdEventTracker with no filtering.
        AdEventTracker.trackAdEvent(typeName, subName, payload);
    }

    /**
     * Set listener for event forwarding.
     */
    private static AdEventCallback listener = null;

    /**
     * Only one listener is held; a new value replaces the old one and null turns forwarding off.
     */
    public static void setListener(AdEventCallback value) {
        listener = value;
    }

    /**
     * Forward event to listener if one is set.
     */
    public static void forwardEvent(String key) {
        // Keys are dropped silently when no listener is set.
        if (listener != null) listener.onEvent(key);
    }

    /**
     * Retry user ID setup if not available.
     */
    private static final int MAX_RETRY = 8;
    /**
     * With retryCount starting at 0 and pre-incremented, runs 1 to 7 check the uid and run 8
     * returns, so there are at most seven retries after the first attempt, 2000 ms apart, about 14
     * seconds in all.
     */
    private static final Runnable userIdRetryTask = new Runnable() {
        @Override
        public void run() {
            if (++retryCount >= MAX_RETRY) return;

            String uid = AuthManager.getInstance().getUid() > 0 ? String.valueOf(AuthManager.getInstance().getUid()) : "";
            if (!TextUtils.isEmpty(uid)) {
                Log.v(XorCipher.xorToString(new byte[] {}, ""), XorCipher.xorToString(new byte[] {}, ""));
                // Uses AppContext's context because the task holds no reference to the Activity.
                AppLovinSdk.getInstance(AppContext.getContext()).setUserIdentifier(uid);
            } else {
                // Re-posts itself on the same handler until a uid appears or the cap is reached.
                AppContext.getHandler().postDelayed(this, 2000);
            }
        }
    };
}
