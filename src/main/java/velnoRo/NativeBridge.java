/*
 * Static entry points that the LayaAir game script calls into native Android code. Each one
 * forwards to an ad, analytics, billing, remote-config, device, store or vibration helper. Most
 * follow one of three shapes. A query returns a value on the caller's thread. A callback variant
 * runs the same query and pushes the result back to the script object through
 * ExportJavaFunction.CallBackToJS under a fixed method name. An action is posted to the AppContext
 * handler and returns at once. Shared state lives in singletons such as AdsBridge, SdkFacade and
 * ActivityTracker; the class itself holds only the log tag, and the init overloads store their
 * config before scheduling startup work.
 */
package velnoRo;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppLovinInitializer;
import analytics.AppContext;
import com.appsflyer.AppsFlyerSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.GameEvents;

import ads.AdsBridge;
import app.ads.AdManager;
import app.launcher.SdkFacade;
import app.xor.XorCipher;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.DeviceInfo;
import app.util.EventLogger;
import app.util.MaskOverlay;
import app.util.VibratorHelper;

public class NativeBridge {

    /**
     * Log tag used by every Log call in this class, computed once when the class loads.
     */
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * Sets ActivityTracker's debug flag at once, then defers startup work by 10 ms on the
     * AppContext handler. That work fades out the mask overlay, asks AdEventDispatcher to flush
     * what it holds pending, and reports a tick to SdkFacade, in that order.
     */
    public static void init(String gameId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        ActivityTracker.getInstance().debugEnabled = true;
        AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MaskOverlay.getInstance().fadeOut();
                AdEventDispatcher.getInstance().flushPending();
                SdkFacade.getInstance().reportTick();
            }
        }, 10);
    }

    /**
     * Stores flags and dateTime in ActivityTracker with an empty adv value before calling init, so
     * the stored config is in place before the delayed startup work runs.
     */
    public static void init(String launchToken, int flags, String dateTime) {
        ActivityTracker.getInstance().setJNICFG(flags, dateTime, "");
        init(dateTime);
    }

    /**
     * Same sequence as the three-argument init, but passes adv through to setJNICFG instead of an
     * empty value.
     */
    public static void initWithMsg(String launchToken, int flags, String dateTime, String adv) {
        ActivityTracker.getInstance().setJNICFG(flags, dateTime, adv);
        init(dateTime);
    }

    /**
     * Forwards the login source and id to GameEvents on the caller's thread.
     */
    public static void onLoginSuccess(String from, String id) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        GameEvents.onLoginSuccess(from, id);
    }

    /**
     * Answers synchronously on the caller's thread, unlike the show methods, which post their
     * work.
     */
    public static boolean hasRewardedVideoAd(String placement) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        return AdsBridge.getInstance().hasRewardedVideo(placement);
    }

    /**
     * Runs the availability check on the handler only for its side effects; the boolean it returns
     * is discarded and nothing is reported back to the script.
     */
    public static void preLoadRewardedAd(final String placement) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().hasRewardedVideo(placement);
            }
        });
    }

    /**
     * Queries availability on the caller's thread, then hands the boolean to the script object obj
     * under a fixed callback name, so the script gets the answer through that callback rather than
     * a return value.
     */
    public static void callbackHasRewardedVideo(Object obj, String placement) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        boolean show = AdsBridge.getInstance().hasRewardedVideo(placement);
        ExportJavaFunction.CallBackToJS(obj, XorCipher.xorToString(new byte[]{87, 89, 84, 91, 91, 80, 82, 8, 124, 89, 75, 101, 92, 70, 80, 17, 80, 93, 92, 97, 80, 85, 84, 12}, "4887911c"), show);
    }

    /**
     * Posted, so the method returns before any ad is shown; the script learns the outcome only
     * through whatever AdsBridge reports later.
     */
    public static void showRewardedVideoAd(final String placement) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().showRewardedVideo(placement);
            }
        });
    }

    /**
     * Unlike the show methods, this asks AdsBridge to load on the caller's thread without posting.
     */
    public static void rewardedAdBtnExposure(String placement) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsBridge.getInstance().loadRewardedVideo(placement);
    }

    /**
     * Records the placement first, then returns availability straight away. The follow-up
     * AdsBridge call is posted, and only when the check passed, so true means work was queued, not
     * that anything has been shown yet.
     */
    public static boolean showRewardedAdImmediate(final String placement) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsBridge.getInstance().setPlacement(placement);
        if (AdsBridge.getInstance().hasRewardedVideo(placement)) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdsBridge.getInstance().loadInterstitialAd(placement);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Combines check and callback. The script receives the availability flag immediately, and the
     * posted AdsBridge call is queued only when that flag is true, so the callback always fires
     * before the posted work runs.
     */
    public static void showRewardedAdWithCallback(Object obj, final String placement) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AdsBridge.getInstance().setPlacement(placement);
        boolean show = AdsBridge.getInstance().hasRewardedVideo(placement);
        ExportJavaFunction.CallBackToJS(obj, XorCipher.xorToString(new byte[]{69, 95, 88, 65, 103, 0, 17, 4, 68, 83, 82, 82, 116, 1, 49, 12, 66, 95, 116, 87, 89, 9, 4, 4, 85, 92}, "67765efe"), show);
        if (show) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    AdsBridge.getInstance().loadInterstitialAd(placement);
                }
            });
        }
    }

    /**
     * Synchronous interstitial availability check on the caller's thread.
     */
    public static boolean hasInterstitialAd(String placement) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        return AdsBridge.getInstance().hasInterstitialAd(placement);
    }

    /**
     * Same pattern as callbackHasRewardedVideo, with interstitial availability and its own fixed
     * callback name.
     */
    public static void callbackHasInterstitialAd(Object obj, String placement) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        boolean show = AdsBridge.getInstance().hasInterstitialAd(placement);
        ExportJavaFunction.CallBackToJS(obj, XorCipher.xorToString(new byte[]{81, 88, 9, 88, 7, 5, 84, 93, 122, 88, 22, 125, 11, 16, 82, 68, 65, 77, 12, 64, 12, 5, 91, 119, 86}, "29e4ed76"), show);
    }

    /**
     * Both gates run inside the posted runnable, so the ratio, the rate and the last-shown time
     * are read when the handler runs it, not when the script calls.
     */
    public static void showInterstitialAd(final String placement) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Skip by chance first, then enforce the minimum interval (in seconds) since the last interstitial
                float chance = SdkFacade.getInstance().getRatio();
                // SdkFacade's ratio goes to AppUtils.isHitProbability; on a miss the show is
                // abandoned after a log line and the interval check never runs.
                boolean isHit = AppUtils.isHitProbability(chance);
                if(!isHit) {
                    Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    return;
                }
                Date date = new Date();
                // Elapsed milliseconds since the last interstitial shown time that AdManager
                // holds, measured against the current wall clock.
                long fq = date.getTime() - AdManager.getInstance().getLastInterstitialShownTime();
                float rate = SdkFacade.getInstance().getRate();
                // rate is in seconds and is scaled to milliseconds. With rate 30 and the last
                // interstitial 20 s ago, fq is 20000, which is below 30000, so the show is
                // skipped; at 31 s fq is 31000 and the show proceeds.
                if(fq < rate * 1000) {
                    Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                    return;
                }
                AdsBridge.getInstance().showInterstitialAd(placement);
            }
        });
    }

    /**
     * The position value is passed to AdsBridge unchanged; its meaning is decided there.
     */
    public static void showBannerAd(final int position) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().showBannerAd(position);
            }
        });
    }

    /**
     * Posted like showBannerAd, so a show followed by a dismiss from the script runs in the same
     * order on the handler.
     */
    public static void dismissBannerAd() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().hideBannerAd();
            }
        });
    }

    /**
     * Defaults to an asynchronous send.
     */
    public static void logEvent(String event) {
        logEvent(event, false);
    }

    /**
     * An event equal to the fixed string built by XorCipher is dropped after logging. Any other
     * event goes to GameEvents as an integer event with value 1.
     */
    public static void logEvent(String event, boolean sync) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + event + XorCipher.xorToString(new byte[]{}, "") + sync);
        if(XorCipher.xorToString(new byte[]{}, "").equals(event)) {
            return;
        }
        GameEvents.sendIntEvent(event, 1, sync);
    }

    /**
     * Defaults to an asynchronous send.
     */
    public static void logEventStatus(String event, String status) {
        logEventStatus(event, status, false);
    }

    /**
     * Same drop rule as logEvent, but the event goes out with the status string as its value.
     */
    public static void logEventStatus(String event, String status, boolean sync) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + event + XorCipher.xorToString(new byte[]{}, "") + status + XorCipher.xorToString(new byte[]{}, "") + sync);
        if(XorCipher.xorToString(new byte[]{}, "").equals(event)) {
            return;
        }
        GameEvents.sendStringEvent(event, status, sync);
    }

    /**
     * Defaults to an asynchronous send.
     */
    public static void logEventNormal(String event, String params) {
        logEventNormal(event, params, false);
    }

    /**
     * A null or empty params string only logs an error and sends nothing, because
     * TextUtils.isEmpty treats null as empty. Any exception from sendJsonString is printed and
     * swallowed, so it never reaches the script.
     */
    public static void logEventNormal(String event, String params, boolean sync) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + event + XorCipher.xorToString(new byte[]{}, "") + sync);
        if(TextUtils.isEmpty(params)) {
            Log.e(TAG, XorCipher.xorToString(new byte[]{}, ""));
        } else {
            try {
                GameEvents.sendJsonString(event, params, sync);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Defaults to an asynchronous send.
     */
    public static void logEventNormal(String event, Map<String,Object> params) {
        logEventNormal(event, params, false);
    }

    /**
     * The map goes to GameEvents without a null or empty check, unlike the string overload.
     */
    public static void logEventNormal(String event, Map<String,Object> params, boolean sync) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + event + XorCipher.xorToString(new byte[]{}, "") + sync);
        GameEvents.sendMapEvent(event, params, sync);
    }

    /**
     * The one event entry point that writes no log line; the JSON object goes straight to
     * GameEvents.
     */
    public static void logEventJson(String event, JSONObject params, boolean sync) {
        GameEvents.sendJsonEvent(event, params, sync);
    }

    /**
     * Switches the debug flag that DebugLog holds for the rest of the app.
     */
    public static void setLogDebug(boolean debug) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + debug);
        DebugLog.setIsDebug(debug);
    }

    /**
     * Forwarded to AppsFlyerSession on the caller's thread, not posted.
     */
    public static void reportError(final String error) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AppsFlyerSession.reportError(error);
    }

    /**
     * Posted, so EventLogger receives the app context on the handler thread.
     */
    public static void onEvent(final String eventName) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventLogger.logWarning(AppContext.getContext(), eventName);
            }
        });
    }

    /**
     * Same as the one-argument onEvent, but sends a tagged value with the name.
     */
    public static void onEvent(final String eventName, final String value) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                EventLogger.logTagged(AppContext.getContext(), eventName, value);
            }
        });
    }

    /**
     * The JSON is parsed on the caller's thread. If parseJsonStrToMap yields null, the event is
     * dropped without any log line; otherwise the parsed map is captured by the posted runnable.
     */
    public static void onEventMap(final String eventName, final String paramsJson) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        final Map<String, String> attributes = AppUtils.parseJsonStrToMap(paramsJson);

        if (attributes != null) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventLogger.logEvent(AppContext.getContext(), eventName, attributes);
                }
            });
        }
    }

    /**
     * A null map is dropped silently; a non-null one is passed through by reference to the posted
     * runnable.
     */
    public static void onEventMap(final String eventName, final Map<String, String> attributes) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        if (attributes != null) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventLogger.logEvent(AppContext.getContext(), eventName, attributes);
                }
            });
        }
    }

    /**
     * Unlike onEventMap, a null parse result is replaced by an empty HashMap, so the event and its
     * value still go out with no attributes.
     */
    public static void onEventValue(final String eventId, final String paramsJson, final int value) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        final Map<String, String> attrMap = AppUtils.parseJsonStrToMap(paramsJson);
        onEventValue(eventId, attrMap != null ? attrMap : new HashMap<String, String>(), value);
    }

    /**
     * A null map is dropped here; the JSON overload never passes null, so this check only matters
     * for other callers.
     */
    public static void onEventValue(final String eventName, final Map<String, String> attributes, final int value) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        if (attributes != null) {
            AppContext.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    EventLogger.logEventWithValue(AppContext.getContext(), eventName, attributes, value);
                }
            });
        }
    }

    /**
     * Writes the script's message verbatim under the class tag.
     */
    public static void gameLog(String msg) {
        Log.v(TAG, msg);
    }

    /**
     * Logs both the query and its result around the SdkFacade call.
     */
    public static boolean isBillingInitSuccess() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        boolean success = SdkFacade.getInstance().isBillingInitSuccess();
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + success);
        return success;
    }

    /**
     * Same billing state as isBillingInitSuccess, delivered to the script through a fixed callback
     * name instead of a return value.
     */
    public static void callbackBillingInitSuccess(Object obj) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        boolean finished = SdkFacade.getInstance().isBillingInitSuccess();
        ExportJavaFunction.CallBackToJS(obj, XorCipher.xorToString(new byte[]{85, 89, 90, 85, 80, 88, 85, 83, 116, 81, 90, 85, 91, 87, 81, 113, 88, 81, 66, 106, 71, 90, 85, 93, 69, 75}, "68692968"), finished);
    }

    /**
     * Runs on the caller's thread; SdkFacade decides how the purchase flow is started.
     */
    public static void launchBillingFlow(String productId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + productId);
        SdkFacade.getInstance().launchBillingFlow(productId);
    }

    /**
     * The product id is passed through unchanged on the caller's thread.
     */
    public static void consumeBillingIapPurchase(String productId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + productId);
        SdkFacade.getInstance().consumeBillingIapPurchase(productId);
    }

    /**
     * Checks connectivity with the application context on the caller's thread.
     */
    public static boolean isNetworkAvailable() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        boolean available = DeviceInfo.isNetworkConnected(AppContext.getContext());
        return available;
    }

    /**
     * Same connectivity check as isNetworkAvailable, reported through the script callback.
     */
    public static void callbackNetworkAvailable(Object obj) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        boolean connect = DeviceInfo.isNetworkConnected(AppContext.getContext());
        ExportJavaFunction.CallBackToJS(obj, XorCipher.xorToString(new byte[]{90, 5, 93, 84, 82, 5, 7, 88, 119, 1, 69, 79, 95, 22, 15, 114, 79, 5, 88, 84, 81, 6, 8, 86}, "9d180dd3"), connect);
    }

    /**
     * Reads the locale from the app's resources configuration. It replaces one fixed character
     * with another, then splits on a fixed separator; split treats that separator as a regular
     * expression. When the split gives more than two parts, only the first two are kept, rejoined
     * by a fixed separator; one or two parts leave the replaced string as it was. An empty locale
     * string is returned unchanged.
     */
    public static String countryLanguageCode() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        String info = AppContext.getContext().getResources().getConfiguration().locale.toString();
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + info);
        if (!TextUtils.isEmpty(info)) {
            info = info.replace(XorCipher.xorToString(new byte[]{60}, "ce7e6347"), XorCipher.xorToString(new byte[]{25}, "42df0647"));
            String[] split = info.split(XorCipher.xorToString(new byte[]{79}, "b18ba315"));
            if (split.length > 2) {
                info = split[0] + XorCipher.xorToString(new byte[]{28}, "17c7c360") + split[1];
            }
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + info);
        return info;
    }

    /**
     * Reuses countryLanguageCode, so the script gets the same transformed string and the same log
     * lines.
     */
    public static void callbackCountryLanguageCode(Object obj) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        String info = countryLanguageCode();
        ExportJavaFunction.CallBackToJS(obj, XorCipher.xorToString(new byte[]{83, 80, 13, 90, 85, 83, 6, 82, 115, 94, 20, 88, 67, 64, 28, 117, 81, 95, 6, 67, 86, 85, 0, 122, 95, 85, 4}, "01a672e9"), info);
    }

    /**
     * Reads the JVM default Locale, not the resources configuration that countryLanguageCode uses,
     * so the two come from different sources and need not agree.
     */
    public static String countryCode() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        String langCode = Locale.getDefault().getCountry();
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + langCode);
        return langCode;
    }

    /**
     * Delivers countryCode through the script callback.
     */
    public static void callbackCountryCode(Object obj) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        String info = countryCode();
        ExportJavaFunction.CallBackToJS(obj, XorCipher.xorToString(new byte[]{84, 85, 90, 10, 82, 87, 83, 13, 116, 91, 67, 8, 68, 68, 73, 37, 88, 80, 83}, "746f060f"), info);
    }

    /**
     * Country as SdkFacade reports it, kept apart from the device locale values above.
     */
    public static String ipCountryCode() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        String info = SdkFacade.getInstance().getCountryCode();
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + info);
        return info;
    }

    /**
     * Reads SdkFacade directly instead of calling ipCountryCode, so the result is not logged.
     */
    public static void callbackIpCountryCode(Object obj) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        String info = SdkFacade.getInstance().getCountryCode();
        ExportJavaFunction.CallBackToJS(obj, XorCipher.xorToString(new byte[]{2, 89, 15, 85, 90, 3, 0, 88, 40, 72, 32, 86, 77, 12, 23, 65, 24, 123, 12, 93, 93}, "a8c98bc3"), info);
    }

    /**
     * Returns SdkFacade's last update time widened to float.
     */
    public static float serverTimeMillis() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        float time = SdkFacade.getInstance().getLastUpdateTime();
        return time;
    }

    /**
     * Returns the same value as serverTimeMillis, kept as a long.
     */
    public static long serverTimeMillisLong() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        long time = SdkFacade.getInstance().getLastUpdateTime();
        return time;
    }

    /**
     * Sends the long value to the script callback, matching serverTimeMillisLong rather than the
     * float variant.
     */
    public static void callbackServerTimeMillis(Object obj) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        long time = SdkFacade.getInstance().getLastUpdateTime();
        ExportJavaFunction.CallBackToJS(obj, XorCipher.xorToString(new byte[]{85, 86, 84, 14, 82, 89, 80, 88, 101, 82, 74, 20, 85, 74, 103, 90, 91, 82, 117, 11, 92, 84, 90, 64}, "678b0833"), time);
    }

    /**
     * Runs on the caller's thread with the activity ActivityTracker holds. Any exception is
     * printed and swallowed, so a failure never propagates to the script.
     */
    public static void showMediationDebugger() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        try {
            AppLovinInitializer.showMediationDebugger(ActivityTracker.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted, so the vibration starts on the handler thread after the call returns.
     */
    public static void vibrateOneShot(final int duration, final int amplitude) {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibratorHelper.vibrateOneShot(AppContext.getContext(), duration, amplitude);
            }
        });
    }

    /**
     * Arguments are copied into finals so the posted runnable can capture them. VibratorHelper
     * reads the JSON pattern only when the runnable runs.
     */
    public static void vibrateWaveform(String vibrationJson, int amplitude) {
        final String finalVibrationJson = vibrationJson;
        final int finalAmplitude = amplitude;

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibratorHelper.vibrateFromJson(AppContext.getContext(), finalVibrationJson, -1);
            }
        });
    }

    /**
     * Posted like the start calls, so a cancel queued after a start runs after it.
     */
    public static void vibrateCancel() {
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                VibratorHelper.cancelVibration(AppContext.getContext());
            }
        });
    }

    /**
     * Expects a JSON object holding an array under a fixed key, and casts each element to int. A
     * parse failure or a non-Integer element stops the loop and is swallowed. The ids collected so
     * far, possibly none, are still passed to sendIds. For example, the array [3, 7, "x"] sends
     * [3, 7].
     */
    public static void pMaxGetConfig(String jsonArrayStr) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));

        List<Integer> tmpIds = new ArrayList<>();
        JSONObject object = null;
        try {
            object = new JSONObject(jsonArrayStr);
            JSONArray array = object.getJSONArray(XorCipher.xorToString(new byte[]{87, 10, 90, 3, 110, 91, 80, 22}, "4e4e124e"));
            for(int i = 0 ; i < array.length() ; i++) {
                int id = (int)array.get(i);
                tmpIds.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SdkFacade.getInstance().sendIds(tmpIds);
    }

    /**
     * The JSON is parsed into a string map. A null or empty result is logged with the raw input
     * and nothing is sent; any exception is printed and swallowed.
     */
    public static void pMaxCommonCreate(int id, String arrayJson) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + id);

        try {
            Map<String, String> map = AppUtils.parseJsonStrToMap(arrayJson);
            if(map == null || map.isEmpty()) {
                Log.e(TAG, XorCipher.xorToString(new byte[]{}, "") + arrayJson);
                return;
            }
            SdkFacade.getInstance().sendWithParams(id, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id, key and value go to SdkFacade unchanged; exceptions are swallowed.
     */
    public static void pMaxCreate(int id, String key, String value) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + id);
        try {
            SdkFacade.getInstance().pMaxCreate(id, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as pMaxCreate, with a single value and no key.
     */
    public static void stuffCreate(int id, String value) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + id);
        try {

            SdkFacade.getInstance().sendWithValue(id, value);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the three order and purchase entry points that start here makes one SdkFacade call
     * on the caller's thread, passing the script's string unchanged where it has one.
     */
    public static void restorePurchases() {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        SdkFacade.getInstance().clearCache();
    }

    public static void orderHistory(String values) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        SdkFacade.getInstance().deleteItem(values);
    }

    public static void updateOrderState(String values) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        SdkFacade.getInstance().dismissItem(values);
    }

    /**
     * The fallback to the app's own package name happens inside the runnable. A null or empty
     * argument opens the store page for this app, with SdkFacade's session id passed along.
     */
    public static void openAppInPlay(final String packageName) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                final String storePkg = TextUtils.isEmpty(packageName) ? AppInfo.getPackageName(AppContext.getContext()) : packageName;
                AppUtils.openStorePage(ActivityTracker.getInstance().getActivity(), storePkg, SdkFacade.getInstance().getSessionId());
            }
        });
    }

    /**
     * The URL is passed unchanged to AppUtils, with the activity ActivityTracker holds when the
     * runnable runs.
     */
    public static void openWebPage(final String url) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + url);
        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AppUtils.openUrl(ActivityTracker.getInstance().getActivity(), url);
            }
        });
    }

    /**
     * Synchronous package lookup with the application context.
     */
    public static boolean checkAppInstalled(String bundleId) {
        boolean installed = AppUtils.checkAppInstalled(AppContext.getContext(), bundleId);
        return installed;
    }

    /**
     * The remote-config lookups from here down answer synchronously. The getters with a default
     * pass defValue through; SdkFacade decides what comes back when a key has no value.
     */
    public static boolean getEnableFunc(String key) {
        boolean openResult = SdkFacade.getInstance().getEnableFunc(key);
        return openResult;
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        boolean openResult = SdkFacade.getInstance().getBooleanValue(key, defValue);
        return openResult;
    }

    public static float getNumberValue(String key, float defValue) {
        float openResult = SdkFacade.getInstance().getNumberValue(key, defValue);
        return openResult;
    }

    public static String getStringValue(String key, String defValue) {
        String openResult = SdkFacade.getInstance().getStringValue(key, defValue);
        return openResult;
    }

    /**
     * Geometry and flag are captured unchanged and applied on the handler thread.
     */
    public static void adFlyShowIconAd(final String placementId, final int width, final int height, final int left, final int top, final boolean flag) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().adFlyShowIconAd(placementId, width, height, left, top, flag);
            }
        });
    }

    /**
     * Posted, so it runs after any earlier queued show for the same placement.
     */
    public static void adFlyHideIconAd(final String placementId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().adFlyHideIconAd(placementId);
            }
        });
    }

    /**
     * Loading is posted, so okSpinIsIconReady called right after may still see the icon as not
     * ready.
     */
    public static void okSpinLoadIconAd(final String placementId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().okSpinLoadIconAd(placementId);
            }
        });
    }

    /**
     * Answers synchronously and logs the result before returning it.
     */
    public static boolean okSpinIsIconReady(String placementId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        boolean ready = AdsBridge.getInstance().okSpinIsIconReady(placementId);

        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + ready);

        return ready;
    }

    /**
     * Posted, like the other okSpin icon calls; geometry is passed in its original order.
     */
    public static void okSpinShowIconAd(final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().okSpinShowIconAd(placementId, width, height, left, top);
            }
        });
    }

    /**
     * Posted hide for the okSpin icon placement.
     */
    public static void okSpinHideIconAd(final String placementId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().okSpinHideIconAd(placementId);
            }
        });
    }

    /**
     * Synchronous readiness check, unlike the posted open call that follows.
     */
    public static boolean okSpinIsInteractiveReady(String placementId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        return AdsBridge.getInstance().okSpinIsInteractiveReady(placementId);
    }

    /**
     * Posted open for the interactive placement; readiness is not checked here.
     */
    public static void okSpinOpenInteractive(final String placementId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().okSpinOpenInteractive(placementId);
            }
        });
    }

    /**
     * Posted show; width, height, left and top keep their order for AdsBridge.
     */
    public static void flatAdsShowIconAd(final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().flatAdsShowIconAd(placementId, width, height, left, top);
            }
        });
    }

    /**
     * Posted hide for the flatAds icon placement.
     */
    public static void flatAdsHideIconAd(final String placementId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().flatAdsHideIconAd(placementId);
            }
        });
    }

    /**
     * Forwarded on the caller's thread with no log line and no posting.
     */
    public static void reportMediationInfo(String eventName, String eventDesc, Object extraData) {
        AppLovinInitializer.trackEvent(eventName, eventDesc, extraData);
    }

    /**
     * Posts the show with the activity ActivityTracker holds. The geometry is reordered to left,
     * top, width, height for AdsBridge, unlike the other icon methods, which keep the script's
     * order.
     */
    public static void newbyearShowIconAd(final String placementId, final int width, final int height, final int left, final int top) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().newbyearShowIconAd(ActivityTracker.getInstance().getActivity(), placementId, left, top, width, height);
            }
        });
    }

    /**
     * Posted hide for the newbyear icon placement.
     */
    public static void newbyearHideIconAd(final String placementId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().newbyearHideIconAd(placementId);
            }
        });
    }

    /**
     * Posted open for the newbyear interactive placement; readiness is not checked here.
     */
    public static void newbyearOpenInteractive(final String placementId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().newbyearOpenInteractive(placementId);
            }
        });
    }

    /**
     * Posted hide for the newbyear interactive placement.
     */
    public static void newbyearHideInteractive(final String placementId) {
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + placementId);

        AppContext.getHandler().post(new Runnable() {
            @Override
            public void run() {
                AdsBridge.getInstance().newbyearHideInteractive(placementId);
            }
        });
    }
}
