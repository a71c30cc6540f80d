/*
 * Turns ad lifecycle events into analytics calls, with trackAdEvent as the entry point routing
 * MaxAd objects through trackMaxAdEvent and anything else straight to sendAdEvent. For a MaxAd,
 * the network name is first normalized by normalizeNetwork, then logged with ad unit, revenue and
 * placement through GameEvents.logAd, then handed to sendAdEvent, and for one ad type also
 * forwarded as a JSON payload. sendAdEvent joins event name and ad type into one event name and
 * reports it to two tracking bridges independently. Besides TAG, assigned at class load, the class
 * keeps no state.
 */
package app.ads2;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.AppLovinInitializer;
import com.appsflyer.AppsFlyerSession;

import org.json.JSONObject;

import analytics.GameEvents;
import app.xor.XorCipher;

/**
 * Only static members, so callers use the class without creating an instance.
 */
public class AdEventTracker {
    /**
     * Built once at class initialization and used as the log tag for unmatched network names in
     * normalizeNetwork.
     */
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * 对网络名称进行标准化处理，未匹配时记录日志并原样返回
     *
     * @param networkName 原始网络名称
     * @return 标准化后的网络名称
     */
    public static String normalizeNetwork(String networkName) {
        // 每个已知名称对应一个标准名称
        if (networkName.equals(XorCipher.xorToString(new byte[]{118, 21, 69, 40, 86, 78, 15, 87}, "7e5d98f9"))) {
            return XorCipher.xorToString(new byte[]{83, 72, 69, 89, 13, 79, 94, 8}, "2855b97f");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{114, 92, 93, 80, 14, 84, 19, 39, 81, 126, 93, 85}, "5327b13f"))) {
            return XorCipher.xorToString(new byte[]{0, 6, 15, 88, 81}, "abb73927");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{39, 0, 80, 86, 81, 86, 14, 90}, "aa3339a1"))) {
            return XorCipher.xorToString(new byte[]{7, 7, 0, 83, 87, 86, 94, 13}, "afc6591f");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{94, 20, 10, 94, 99, 14, 67, 70, 84, 3}, "7fe00a64"))) {
            return XorCipher.xorToString(new byte[]{12, 65, 12, 11, 65, 11, 65, 66, 6, 86}, "e3ce2d40");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{97, 12, 13, 66, 73, 22, 114, 80, 71}, "4bd60634"))) {
            return XorCipher.xorToString(new byte[]{23, 90, 92, 68, 72, 85, 80, 69}, "b4501446");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{116, 84, 39, 11, 91, 92, 90, 24}, "50dd734a"))) {
            return XorCipher.xorToString(new byte[]{84, 2, 7, 14, 90, 12, 15, 74}, "5fda6ca3");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{116, 24, 87, 93, 75}, "2a589b17"))) {
            return XorCipher.xorToString(new byte[]{80, 27, 81, 1, 19}, "6b3da6cc");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{108, 80, 66, 95, 90, 77}, "8125549f"))) {
            return XorCipher.xorToString(new byte[]{18, 0, 72, 12, 12, 78}, "fa8fc782");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{122, 9, 83, 70, 22, 84, 12, 10, 74, 21}, "9a24b6ce"))) {
            return XorCipher.xorToString(new byte[]{7, 14, 5, 22, 76, 86, 14, 89, 23, 18}, "dfdd84a6");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{112, 15, 44, 13, 90, 93}, "9aab84f0"))) {
            return XorCipher.xorToString(new byte[]{90, 15, 9, 14, 83, 92}, "3ada15f7");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{98, 88, 13, 5, 15, 0}, "29cbcea8"))) {
            return XorCipher.xorToString(new byte[]{21, 88, 95, 86, 95, 87}, "e91132ac");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        if (networkName.equals(XorCipher.xorToString(new byte[]{}, ""))) {
            return XorCipher.xorToString(new byte[]{}, "");
        }
        // Reached only when no branch matched; the raw name is logged and returned unchanged, so
        // downstream logging still gets a usable value.
        Log.e(TAG, XorCipher.xorToString(new byte[]{}, "") + networkName);
        return networkName;
    }

    /**
     * Arguments here are adType first, then eventName, the reverse of sendAdEvent's order, so keep
     * them straight when editing either call.
     */
    public static void trackAdEvent(String adType, String eventName, Object adObject) {
      if (adObject instanceof MaxAd) {
        trackMaxAdEvent(adType,eventName, (MaxAd) adObject);
      } else {
        sendAdEvent(eventName, adType, String.valueOf(adObject));
      }
    }

    public static void trackMaxAdEvent(String adType, String eventName, MaxAd ad) {
        // Normalized once and reused for both logAd and sendAdEvent so the two reports name the
        // same network; this runs outside the try, so a failure here reaches the caller.
        String mappedNetwork = normalizeNetwork(ad.getNetworkName());
        // The ad unit id is passed twice, at the third and eighth positions, each following a
        // different constant argument.
        GameEvents.logAd(
                XorCipher.xorToString(new byte[]{83, 2, 104, 4, 70, 84, 8, 68}, "2f7a01f0"),
                eventName,
                ad.getAdUnitId(),
                XorCipher.xorToString(new byte[]{95, 4, 65}, "2e944b6b"),
                adType,
                ad.getRevenue(),
                XorCipher.xorToString(new byte[]{100, 103, 32}, "14d43ba8"),
                ad.getAdUnitId(),
                mappedNetwork,
                ad.getNetworkPlacement());
        // Sends the normalized network rather than the raw one from the ad.
        sendAdEvent(eventName, adType, mappedNetwork);
        // Exceptions from building the JSON or forwarding it are caught and dropped, so they never
        // interrupt the caller after the earlier reports have gone out.
        try {
            // TextUtils.equals is null-safe, so a null adType simply skips this block instead of
            // throwing.
            if (TextUtils.equals(adType, XorCipher.xorToString(new byte[]{70, 13, 81, 6, 92}, "0d5c36be"))) {
                JSONObject object = new JSONObject();
                object.put(XorCipher.xorToString(new byte[]{82, 65, 4, 87, 66}, "77a96187"), eventName);
                object.put(XorCipher.xorToString(new byte[]{65, 82, 68, 86, 12, 69, 80}, "3723b05e"), ad.getRevenue());
                // The payload is sent as a serialized string holding two keys, the event name and
                // the ad's revenue.
                AppLovinInitializer.forwardEvent(object.toString());
            }
        }catch (Exception e) {}
    }


    /**
     * Callers pass eventName before adType, while reportEvent below takes them in the opposite
     * order.
     */
    private static void sendAdEvent(String eventName, String adType, String networkName) {
        reportEvent(adType, eventName);
        // The combined name is eventName, a separator decoded from a one-byte array, then adType,
        // so one event name covers both event and ad format.
        String eventNamed = eventName + XorCipher.xorToString(new byte[]{61}, "b7284302") + adType;
        // Each bridge call sits in its own try so a failure in the first still lets the second
        // run; errors are only printed.
        try {
            com.appsflyer.AdjustBridge.trackEvent(eventNamed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The network name goes along as an extra argument beside the combined event name.
            AppsFlyerSession.logEvent(analytics.AppContext.getContext(), eventNamed, networkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportEvent(String adType, String eventName) {
    }
}
