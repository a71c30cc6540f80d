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

import analytics.EventReporter2;

import analytics.AppContext;
import app.util.AppUtils;

import app.xor.XorCipher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OqFtD4W_xhgem_2 {
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");
    private static OnAttributionChangedListener onAttributionChangedListener = null;
    private static Map<String, String> eventTokens = new HashMap<>();

    // Builds and sends an Adjust event for the given token, with optional revenue and order id.
    private static boolean OqFtD4W_xhgem(String eventName, String token, double amount, String currency, String transactionId) {
        AdjustEvent evt = new AdjustEvent(token);
        if (amount >= 0.0 && !TextUtils.isEmpty(currency)) {
            evt.setRevenue(amount, currency);
        }

        if (!TextUtils.isEmpty(transactionId)) {
            evt.setOrderId(transactionId);
        }

        Adjust.trackEvent(evt);
        if (AppUtils.isDebugMode(AppContext.getContext())) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + eventName + XorCipher.xorToString(new byte[]{}, "") + token + XorCipher.xorToString(new byte[]{}, "") + amount + XorCipher.xorToString(new byte[]{}, "") + currency + XorCipher.xorToString(new byte[]{}, "") + transactionId);
        }
        return true;
    }

    public static void init(Application app, String appToken) {
        final long startTime = System.currentTimeMillis();
        AppContext.init(app);
        EventReporter2.init(app);
        if (appToken != null) {
            boolean isDebug = AppUtils.isDebugMode(app);
            String environment = isDebug ? XorCipher.xorToString(new byte[]{}, "")
                    : XorCipher.xorToString(new byte[]{}, "");
            AdjustConfig config = new AdjustConfig(app, appToken, environment);
            if (isDebug) {
                config.setLogLevel(LogLevel.VERBOSE);
            }
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attr) {
                    Log.v(XorCipher.xorToString(new byte[]{}, ""),
                            XorCipher.xorToString(new byte[]{}, "") + attr.network);
                    try {
                        if (!TextUtils.isEmpty(attr.network)) {
                            Log.v(XorCipher.xorToString(new byte[]{}, ""),
                                    XorCipher.xorToString(new byte[]{}, "") + attr.network);
                            AppUtils.putAndCommitKey(AppContext.getContext(),
                                    XorCipher.xorToString(new byte[]{}, ""), attr.network);
                            String networkLower = attr.network.toLowerCase();
                            if (!TextUtils.isEmpty(networkLower) && !TextUtils.equals(networkLower, XorCipher.xorToString(new byte[]{}, ""))
                                    && TextUtils.isEmpty(AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), ""))) {
                                AppUtils.putAndCommitKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), attr.network);
                                EventReporter2.sendStringEvent(XorCipher.xorToString(new byte[]{}, ""), attr.network, true);
                            }
                        }
                        if (OqFtD4W_xhgem_2.onAttributionChangedListener != null) {
                            OqFtD4W_xhgem_2.onAttributionChangedListener.onAttributionChanged(attr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject attributionData = new JSONObject();
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{}, ""), attr.trackerToken);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{}, ""), attr.trackerName);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{}, ""), attr.network);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{}, ""), attr.campaign);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{}, ""), attr.adgroup);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{}, ""), attr.creative);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{}, ""), attr.clickLabel);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{}, ""), attr.adid);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{}, ""), attr.costType);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{}, ""), attr.costAmount);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{}, ""), attr.costCurrency);
                        AppUtils.putJson(attributionData,
                                XorCipher.xorToString(new byte[]{}, ""), attr.fbInstallReferrer);
                        long duration = System.currentTimeMillis() - startTime;
                        if (duration > 0) {
                            AppUtils.putAndCommitKey(AppContext.getContext(),
                                    XorCipher.xorToString(new byte[]{}, ""), duration);
                        }
                        JSONObject result = new JSONObject();
                        AppUtils.putJson(result,
                                XorCipher.xorToString(new byte[]{}, ""), duration);
                        AppUtils.putJson(result,
                                XorCipher.xorToString(new byte[]{}, ""), attributionData);
                        EventReporter2.sendJsonEvent(XorCipher.xorToString(new byte[]{}, ""), result, true);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });
            Adjust.onCreate(config);
        }
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        String cached = OqFtD4W_xhgem();
        if (!TextUtils.isEmpty(cached)) {
            EventReporter2.sendStringEvent(XorCipher.xorToString(new byte[]{}, ""), cached, true);
        } else {
            try {
                AdjustAttribution attr = Adjust.getAttribution();
                String network = "";
                if (attr != null) {
                    network = attr.network;
                }
                Log.v(TAG,
                        XorCipher.xorToString(new byte[]{}, "") + network);
                if (!TextUtils.isEmpty(network)) {
                    if (!TextUtils.equals(network.toLowerCase(), XorCipher.xorToString(new byte[]{}, "")))
                        EventReporter2.sendStringEvent(XorCipher.xorToString(new byte[]{}, ""), network, true);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        try {
            AdjustAttribution initAttr = Adjust.getAttribution();
            long initTime = AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), 0L);
            if (initAttr != null && !TextUtils.isEmpty(initAttr.network) && initTime > 0) {
                JSONObject attrData = new JSONObject();
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{}, ""), initAttr.trackerToken);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{}, ""), initAttr.trackerName);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{}, ""), initAttr.network);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{}, ""), initAttr.campaign);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{}, ""), initAttr.adgroup);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{}, ""), initAttr.creative);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{}, ""), initAttr.clickLabel);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{}, ""), initAttr.adid);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{}, ""), initAttr.costType);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{}, ""), initAttr.costAmount);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{}, ""), initAttr.costCurrency);
                AppUtils.putJson(attrData, XorCipher.xorToString(new byte[]{}, ""), initAttr.fbInstallReferrer);

                JSONObject json = new JSONObject();
                AppUtils.putJson(json, XorCipher.xorToString(new byte[]{}, ""), initTime);
                AppUtils.putJson(json, XorCipher.xorToString(new byte[]{}, ""), attrData);
                EventReporter2.sendJsonEvent(XorCipher.xorToString(new byte[]{}, ""), json, true);
            }
        } catch (Exception excp) {
            excp.printStackTrace();
        }
        HashMap<String, Object> sdkMeta = new HashMap<String, Object>() {
            {
                put(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""));
                put(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""));
            }
        };
        EventReporter2.recordMapEvent(XorCipher.xorToString(new byte[]{}, ""), sdkMeta);
        HashMap<String, Object> sdkVersionInfo = new HashMap<String, Object>() {
            {
                put(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""));
                put(XorCipher.xorToString(new byte[]{}, ""),
                        Adjust.getSdkVersion());
            }
        };
        EventReporter2.recordMapEvent(XorCipher.xorToString(new byte[]{}, ""), sdkVersionInfo);
    }

    // Returns the stored attribution network, or an empty string.
    public static String OqFtD4W_xhgem() {
        return AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), "");
    }

    public static String P9UXXuE_xhgem() {
        return AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{}, ""), "");
    }

    public static void onResume() {
        Adjust.onResume();
    }

    public static void onPause() {
        Adjust.onPause();
    }

    public static void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }

    // Tracks the event if a token is mapped for its name; otherwise logs at debug level.
    public static boolean OqFtD4W_xhgem(String eventName, double amount, String currency, String transactionId) {
        if (eventTokens.containsKey(eventName)) {
            return OqFtD4W_xhgem(eventName, (String) eventTokens.get(eventName), amount, currency, transactionId);
        }
        Log.d(TAG,
                XorCipher.xorToString(new byte[]{}, "") + eventName);
        return false;
    }

    public static boolean OqFtD4W_xhgem(String eventName, double amount, String currency) {
        return OqFtD4W_xhgem(eventName, amount, currency, null);
    }

    public static boolean P9UXXuE_xhgem(String eventName) {
        return OqFtD4W_xhgem(eventName, -1.0, null, null);
    }

    public static void OqFtD4W_xhgem(Map<String, String> params) {
        eventTokens = params == null ? new HashMap<>() : params;
    }

    // Same as the debug-logging variant, but logs unmapped events at info level.
    public static boolean P9UXXuE_xhgem(String eventName, double amount, String currency, String transactionId) {
        if (eventTokens.containsKey(eventName)) {
            return OqFtD4W_xhgem(eventName, (String) eventTokens.get(eventName), amount, currency, transactionId);
        }
        Log.i(TAG, XorCipher.xorToString(new byte[]{}, "") + eventName);
        return false;
    }

    public static boolean P9UXXuE_xhgem(String eventName, double amount, String currency) {
        return P9UXXuE_xhgem(eventName, amount, currency, null);
    }

    public static boolean DL5yLXJ_xhgem(String eventName) {
        return P9UXXuE_xhgem(eventName, -1.0, null, null);
    }
}
