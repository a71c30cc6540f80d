package app.ads2;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.AppLovinInitializer;
import com.appsflyer.AppsFlyerSession;

import org.json.JSONObject;

import analytics.EventReporter2;
import app.xor.XorCipher;

public class AdEventTracker {
    private static String TAG = XorCipher.xorToString(new byte[]{}, "");

    /**
     * 对网络名称进行标准化处理，未匹配时记录日志并原样返回
     *
     * @param networkName 原始网络名称
     * @return 标准化后的网络名称
     */
    public static String normalizeNetwork(String networkName) {
        // 每个已知名称对应一个标准名称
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
        Log.e(TAG, XorCipher.xorToString(new byte[]{}, "") + networkName);
        return networkName;
    }

    public static void trackAdEvent(String adType, String eventName, Object adObject) {
      if (adObject instanceof MaxAd) {
        trackMaxAdEvent(adType,eventName, (MaxAd) adObject);
      } else {
        sendAdEvent(eventName, adType, String.valueOf(adObject));
      }
    }

    public static void trackMaxAdEvent(String adType, String eventName, MaxAd ad) {
        String mappedNetwork = normalizeNetwork(ad.getNetworkName());
        EventReporter2.logAd(
                XorCipher.xorToString(new byte[]{}, ""),
                eventName,
                ad.getAdUnitId(),
                XorCipher.xorToString(new byte[]{}, ""),
                adType,
                ad.getRevenue(),
                XorCipher.xorToString(new byte[]{}, ""),
                ad.getAdUnitId(),
                mappedNetwork,
                ad.getNetworkPlacement());
        sendAdEvent(eventName, adType, mappedNetwork);
        try {
            if (TextUtils.equals(adType, XorCipher.xorToString(new byte[]{}, ""))) {
                JSONObject object = new JSONObject();
                object.put(XorCipher.xorToString(new byte[]{}, ""), eventName);
                object.put(XorCipher.xorToString(new byte[]{}, ""), ad.getRevenue());
                AppLovinInitializer.forwardEvent(object.toString());
            }
        }catch (Exception e) {}
    }


    private static void sendAdEvent(String eventName, String adType, String networkName) {
        reportEvent(adType, eventName);
        String eventNamed = eventName + XorCipher.xorToString(new byte[]{}, "") + adType;
        try {
            com.appsflyer.OqFtD4W_xhgem_2.P9UXXuE_xhgem(eventNamed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppsFlyerSession.logEvent(analytics.AppContext.getContext(), eventNamed, networkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportEvent(String adType, String eventName) {
    }
}
