/*
 * Wraps the Adjust SDK for the app: init sets up context and game events, then configures and
 * starts Adjust with an environment picked by the debug flag. It registers a listener that stores
 * the network, reports attribution details and elapsed time as game events, and then calls an
 * optional caller listener. After starting, init reports a stored or current network, reports the
 * current attribution when a stored time is positive, and records SDK metadata. Tracking maps app
 * event names to Adjust tokens through a static map set by setEventTokens; onResume and onPause
 * pass straight to Adjust.
 */
package com.appsflyer;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

import analytics.GameEvents;

import analytics.AppContext;
import app.util.AppUtils;

import app.xor.XorCipher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdjustBridge {
    /**
     * Tag used for every log call in this class.
     */
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");
    /**
     * Stays null until setOnAttributionChangedListener is called; it is invoked inside the
     * listener's first try block, so anything it throws is caught and printed.
     */
    private static OnAttributionChangedListener onAttributionChangedListener = null;
    /**
     * Event-name-to-token lookup used by both trackEvent families; setEventTokens keeps the
     * caller's map reference, so later changes the caller makes to that map affect lookups.
     */
    private static Map<String, String> eventTokens = new HashMap<>();

    // Builds and sends an Adjust event for the given token, with optional revenue and order id.
    private static boolean sendEvent(String eventName, String token, double amount, String currency, String transactionId) {
        AdjustEvent evt = new AdjustEvent(token);
        // Revenue needs both a non-negative amount and a non-empty currency; the short overloads
        // pass -1.0 and null, so they never attach revenue, while 0.0 with a currency still sets
        // zero revenue.
        if (amount >= 0.0 && !TextUtils.isEmpty(currency)) {
            evt.setRevenue(amount, currency);
        }

        if (!TextUtils.isEmpty(transactionId)) {
            evt.setOrderId(transactionId);
        }

        Adjust.trackEvent(evt);
        // Uses AppContext, so AppContext.init must already have run; init does this first.
        if (AppUtils.isDebugMode(AppContext.getContext())) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + eventName + XorCipher.xorToString(new byte[]{}, "") + token + XorCipher.xorToString(new byte[]{}, "") + amount + XorCipher.xorToString(new byte[]{}, "") + currency + XorCipher.xorToString(new byte[]{}, "") + transactionId);
        }
        // True means the event was handed to Adjust, not that it was delivered.
        return true;
    }

    public static void init(Application app, String appToken) {
        // Captured before any setup so the listener's duration covers the time from init to each
        // attribution callback.
        final long startTime = System.currentTimeMillis();
        // AppContext and GameEvents are initialised before anything else because the listener and
        // the reporting steps below use both.
        AppContext.init(app);
        GameEvents.init(app);
        // A null token skips configuring and starting Adjust, but the rest of init still runs, and
        // the later Adjust.getAttribution calls sit inside try blocks.
        if (appToken != null) {
            boolean isDebug = AppUtils.isDebugMode(app);
            String environment = isDebug ? XorCipher.xorToString(new byte[]{23, 88, 89, 84, 83, 14, 27}, "d9701acd")
                    : XorCipher.xorToString(new byte[]{71, 74, 95, 83, 77, 83, 64, 90, 88, 86}, "78078043");
            AdjustConfig config = new AdjustConfig(app, appToken, environment);
            if (isDebug) {
                config.setLogLevel(LogLevel.VERBOSE);
            }
            // Adjust calls this for each attribution it reports; the two separate try blocks mean
            // a failure in storing or forwarding does not stop the JSON report.
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attr) {
                    Log.v(XorCipher.xorToString(new byte[]{}, ""),
                            XorCipher.xorToString(new byte[]{}, "") + attr.network);
                    try {
                        if (!TextUtils.isEmpty(attr.network)) {
                            Log.v(XorCipher.xorToString(new byte[]{}, ""),
                                    XorCipher.xorToString(new byte[]{}, "") + attr.network);
                            // Overwrites the stored network on every callback with a non-empty
                            // network.
                            AppUtils.putAndCommitKey(AppContext.getContext(),
                                    XorCipher.xorToString(new byte[]{81, 21, 76, 66, 8, 83, 22, 71, 89, 14, 86, 126, 4, 69, 20, 92, 66, 10}, "0a80a1c3"), attr.network);
                            // toLowerCase uses the default locale before comparing against a fixed
                            // string.
                            String networkLower = attr.network.toLowerCase();
                            // The second key is written and the event sent only when the lowered
                            // network differs from that fixed string and the value read under
                            // another stored key is still empty.
                            if (!TextUtils.isEmpty(networkLower) && !TextUtils.equals(networkLower, XorCipher.xorToString(new byte[]{94, 65, 1, 0, 95, 94, 2}, "13fa17a2"))
                                    && TextUtils.isEmpty(AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{15, 86, 94, 127, 20, 84, 84, 95, 8, 90, 126, 85, 18, 68, 90, 67, 10}, "a900f351"), ""))) {
                                AppUtils.putAndCommitKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{12, 94, 13, 122, 70, 85, 2, 8, 11, 82, 45, 80, 64, 69, 12, 20, 9}, "b1c542cf"), attr.network);
                                GameEvents.sendStringEvent(XorCipher.xorToString(new byte[]{87, 83, 83, 66, 18, 70, 105, 94, 83, 67, 78, 88, 19, 89}, "6797a260"), attr.network, true);
                            }
                        }
                        // Forwarded even when the network is empty, so caller listeners see every
                        // attribution update.
                        if (AdjustBridge.onAttributionChangedListener != null) {
                            AdjustBridge.onAttributionChangedListener.onAttributionChanged(attr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Collects every attribution field under its own key for the report built
                        // below.
                        JSONObject attributionData = new JSONObject();
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{70, 68, 84, 1, 82, 83, 70, 54, 93, 93, 80, 12}, "265b964b"), attr.trackerToken);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{23, 66, 80, 90, 90, 85, 70, 121, 2, 93, 84}, "c0191047"), attr.trackerName);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{8, 82, 71, 67, 95, 23, 93}, "f7340e66"), attr.network);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{82, 3, 11, 72, 83, 90, 86, 13}, "1bf8231c"), attr.campaign);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{80, 0, 85, 65, 14, 23, 70}, "1d23ab64"), attr.adgroup);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{0, 69, 1, 0, 68, 11, 21, 86}, "c7da0bc3"), attr.creative);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{83, 14, 15, 87, 95, 127, 85, 91, 85, 14}, "0bf44349"), attr.clickLabel);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{82, 5, 88, 87}, "3a1342e1"), attr.adid);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{91, 87, 70, 70, 103, 76, 72, 85}, "88523580"), attr.costType);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{83, 9, 68, 77, 118, 89, 11, 66, 94, 18}, "0f7974d7"), attr.costAmount);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{81, 12, 65, 65, 115, 66, 74, 19, 87, 13, 81, 76}, "2c25078a"), attr.costCurrency);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{87, 6, 40, 89, 69, 71, 88, 95, 93, 54, 4, 81, 83, 65, 75, 86, 67}, "1da76393"), attr.fbInstallReferrer);
                        // Example: if init started at 1000 ms and this callback runs at 4500 ms,
                        // duration is 3500 and gets stored.
                        long duration = System.currentTimeMillis() - startTime;
                        // A zero duration (same millisecond) is not stored, but it is still placed
                        // in the event at the next step.
                        if (duration > 0) {
                            AppUtils.putAndCommitKey(AppContext.getContext(),
                                    XorCipher.xorToString(new byte[]{2, 76, 71, 74, 92, 90, 22, 69, 10, 87, 93, 124, 64, 74, 2, 69, 10, 87, 93}, "c83858c1"), duration);
                        }
                        // The event wraps the duration and the attribution object in one JSON
                        // payload.
                        JSONObject result = new JSONObject();
                        AppUtils.putJson(result,
                                XorCipher.xorToString(new byte[]{7, 77, 68, 87, 65, 12, 93, 10}, "c8665e2d"), duration);
                        AppUtils.putJson(result,
                                XorCipher.xorToString(new byte[]{87, 76, 77, 66, 91, 90, 20, 68, 95, 87, 87}, "689028a0"), attributionData);
                        GameEvents.sendJsonEvent(XorCipher.xorToString(new byte[]{3, 0, 90, 76, 17, 67, 103, 4, 22, 16, 66, 80, 0, 66, 76, 12, 13, 10}, "bd09b78e"), result, true);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
            // Adjust starts here, so the listener must already be set on config before this call.
            Adjust.onCreate(config);
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        // A non-empty stored network is reported as is; only when it is empty does init ask Adjust
        // for the current attribution.
        String cached = getNonOrganicNetwork();
        if (!TextUtils.isEmpty(cached)) {
            GameEvents.sendStringEvent(XorCipher.xorToString(new byte[]{5, 1, 88, 20, 67, 76, 62, 13, 1, 17, 69, 14, 66, 83}, "de2a08ac"), cached, true);
        } else {
            try {
                AdjustAttribution attr = Adjust.getAttribution();
                // Starts empty so a null attribution leads to no event.
                String network = "";
                if (attr != null) {
                    // The network may itself be null; TextUtils.isEmpty treats null as empty, so
                    // nothing is sent in that case.
                    network = attr.network;
                }
                Log.v(TAG,
                        XorCipher.xorToString(new byte[]{}, "") + network);
                if (!TextUtils.isEmpty(network)) {
                    // Skips the event when the lower-cased network equals a fixed string.
                    if (!TextUtils.equals(network.toLowerCase(), XorCipher.xorToString(new byte[]{14, 71, 83, 85, 89, 13, 0}, "a5447dcc")))
                        GameEvents.sendStringEvent(XorCipher.xorToString(new byte[]{4, 84, 94, 19, 17, 64, 60, 91, 0, 68, 67, 9, 16, 95}, "e04fb4c5"), network, true);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        try {
            // Reports the current attribution only when it has a non-empty network and the stored
            // long is positive; when the key is absent, the 0L default skips the report.
            AdjustAttribution initAttr = Adjust.getAttribution();
            long initTime = AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{82, 23, 65, 65, 91, 0, 64, 66, 90, 12, 91, 119, 71, 16, 84, 66, 90, 12, 91}, "3c532b56"), 0L);
            if (initAttr != null && !TextUtils.isEmpty(initAttr.network) && initTime > 0) {
                JSONObject attrData = new JSONObject();
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{67, 64, 80, 2, 83, 81, 66, 53, 88, 89, 84, 15}, "721a840a"), initAttr.trackerToken);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{17, 19, 80, 83, 89, 92, 74, 45, 4, 12, 84}, "ea10298c"), initAttr.trackerName);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{10, 82, 22, 68, 89, 16, 9}, "d7b36bb7"), initAttr.network);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{81, 88, 94, 22, 86, 91, 2, 88}, "293f72e6"), initAttr.campaign);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{86, 80, 81, 68, 88, 67, 65}, "7466761a"), initAttr.adgroup);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{6, 65, 6, 0, 64, 94, 70, 81}, "e3ca4704"), initAttr.creative);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{83, 85, 8, 2, 8, 40, 88, 81, 85, 85}, "09aacd93"), initAttr.clickLabel);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{7, 87, 11, 82}, "f3b6c135"), initAttr.adid);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{0, 95, 71, 66, 102, 28, 72, 87}, "c0462e82"), initAttr.costType);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{7, 87, 69, 70, 117, 92, 91, 22, 10, 76}, "d862414c"), initAttr.costAmount);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{5, 14, 23, 71, 38, 76, 75, 64, 3, 15, 7, 74}, "fad3e992"), initAttr.costCurrency);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{84, 4, 112, 88, 64, 16, 0, 84, 94, 52, 92, 80, 86, 22, 19, 93, 64}, "2f963da8"), initAttr.fbInstallReferrer);

                JSONObject json = new JSONObject();
                // Uses the stored time rather than a fresh duration, since no new measurement is
                // made here.
                AppUtils.putJson(json, XorCipher.xorToString(new byte[]{2, 17, 68, 2, 68, 94, 10, 13}, "fd6c07ec"), initTime);
                AppUtils.putJson(json, XorCipher.xorToString(new byte[]{7, 65, 65, 66, 11, 86, 17, 22, 15, 90, 91}, "f550b4db"), attrData);
                GameEvents.sendJsonEvent(XorCipher.xorToString(new byte[]{83, 84, 90, 68, 67, 69, 106, 0, 70, 68, 66, 88, 82, 68, 65, 8, 93, 94}, "2001015a"), json, true);
            }
        } catch (Exception excp) {
            excp.printStackTrace();
        }
        // Builds a two-entry map with an initializer block and records it as one map event.
        HashMap<String, Object> sdkMeta = new HashMap<String, Object>() {
            {
                put(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""));
                put(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""));
            }
        };
        GameEvents.recordMapEvent(XorCipher.xorToString(new byte[]{}, ""), sdkMeta);
        // Records the Adjust SDK version, read at runtime through Adjust.getSdkVersion.
        HashMap<String, Object> sdkVersionInfo = new HashMap<String, Object>() {
            {
                put(XorCipher.xorToString(new byte[]{16, 84, 94}, "c05e0929"),
                        XorCipher.xorToString(new byte[]{81, 81, 92, 23, 65, 64}, "056b241b"));
                put(XorCipher.xorToString(new byte[]{65, 80, 67, 74, 92, 10, 86}, "75195e87"),
                        Adjust.getSdkVersion());
            }
        };
        GameEvents.recordMapEvent(XorCipher.xorToString(new byte[]{17, 92, 89, 61, 18, 82, 65, 16, 11, 87, 92}, "b82bd73c"), sdkVersionInfo);
    }

    // Returns the stored attribution network, or an empty string.
    public static String getNonOrganicNetwork() {
        // Returns the empty-string default when nothing is stored under this key.
        return AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{13, 11, 95, 124, 22, 95, 87, 93, 10, 7, 127, 86, 16, 79, 89, 65, 8}, "cd13d863"), "");
    }

    public static String getAttributionNetwork() {
        // Reads a different stored key, also with an empty-string default.
        return AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{0, 18, 21, 65, 90, 1, 71, 68, 8, 9, 15, 125, 86, 23, 69, 95, 19, 13}, "afa33c20"), "");
    }

    public static void onResume() {
        // Forwards directly, with no check that init started Adjust.
        Adjust.onResume();
    }

    public static void onPause() {
        // Same pass-through as onResume, with no state kept here.
        Adjust.onPause();
    }

    public static void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        // Replaces any earlier listener; passing null turns forwarding off.
        onAttributionChangedListener = listener;
    }

    // Tracks the event if a token is mapped for its name; otherwise logs at debug level.
    public static boolean trackEvent(String eventName, double amount, String currency, String transactionId) {
        // Uses containsKey and then get, so a name mapped to a null value still reaches sendEvent
        // with a null token.
        if (eventTokens.containsKey(eventName)) {
            return sendEvent(eventName, eventTokens.get(eventName), amount, currency, transactionId);
        }
        Log.d(TAG,
                XorCipher.xorToString(new byte[]{}, "") + eventName);
        return false;
    }

    public static boolean trackEvent(String eventName, double amount, String currency) {
        // Tracks with no order id.
        return trackEvent(eventName, amount, currency, null);
    }

    public static boolean trackEvent(String eventName) {
        // -1.0 and null make sendEvent skip both revenue and order id.
        return trackEvent(eventName, -1.0, null, null);
    }

    public static void setEventTokens(Map<String, String> params) {
        // Null resets the lookup to a new empty map, so every later call to either track family
        // returns false until tokens are set.
        eventTokens = params == null ? new HashMap<>() : params;
    }

    // Same as the debug-logging variant, but logs unmapped events at info level.
    public static boolean trackEventOrLog(String eventName, double amount, String currency, String transactionId) {
        // Same lookup as trackEvent; only the log level for unmapped names differs.
        if (eventTokens.containsKey(eventName)) {
            return sendEvent(eventName, eventTokens.get(eventName), amount, currency, transactionId);
        }
        Log.i(TAG, XorCipher.xorToString(new byte[]{}, "") + eventName);
        return false;
    }

    public static boolean trackEventOrLog(String eventName, double amount, String currency) {
        // Tracks with no order id.
        return trackEventOrLog(eventName, amount, currency, null);
    }

    public static boolean trackEventOrLog(String eventName) {
        // Passes the same no-revenue, no-order-id defaults as the one-argument trackEvent.
        return trackEventOrLog(eventName, -1.0, null, null);
    }
}
