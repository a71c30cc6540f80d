// Stand-in for the Adjust SDK entry point (com.adjust.sdk.Adjust): starts with a config, records tracked
// events, keeps the attribution and calls the app's attribution listener when an attribution arrives.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static AdjustAttribution attribution;
    private static String adid;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        Log.v(TAG, "onCreate appToken=" + adjustConfig.appToken + " environment=" + adjustConfig.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "trackEvent before onCreate: " + event.eventToken);
            return;
        }
        trackedEvents.add(event);
        Log.v(TAG, "trackEvent token=" + event.eventToken + " revenue=" + event.revenue + " " + event.currency + " orderId=" + event.orderId);
    }

    /** Delivers an attribution as the Adjust backend would (a test or the host supplies it). */
    public static void setAttribution(final AdjustAttribution newAttribution) {
        attribution = newAttribution;
        final AdjustConfig current = config;
        if (current != null && current.onAttributionChangedListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.onAttributionChangedListener.onAttributionChanged(newAttribution);
                }
            });
        }
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static List<AdjustEvent> getTrackedEvents() {
        return trackedEvents;
    }

    public static String getAdid() {
        return adid;
    }

    public static String getSdkVersion() {
        return "android4.38.0";
    }

    public static void onResume() {
        Log.v(TAG, "onResume");
    }

    public static void onPause() {
        Log.v(TAG, "onPause");
    }
}
