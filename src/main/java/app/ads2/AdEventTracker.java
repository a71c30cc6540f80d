package app.ads2;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.OD3d1n7_xhgem_2;
import com.appsflyer.vlUSNQF_xhgem_2;

import org.json.JSONObject;

import analytics.EventReporter2;
import util.StringDecoder;

public class AdEventTracker {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * 对网络名称进行标准化处理，未匹配时记录日志并原样返回
     *
     * @param networkName 原始网络名称
     * @return 标准化后的网络名称
     */
    public static String normalizeNetwork(String networkName) {
        // 每个已知名称对应一个标准名称
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        if (networkName.equals(StringDecoder.decode(new byte[]{}, ""))) {
            return StringDecoder.decode(new byte[]{}, "");
        }
        Log.e(TAG, StringDecoder.decode(new byte[]{}, "") + networkName);
        return networkName;
    }

    public static void trackAdEvent(String adType, String eventName, Object adObject) {
      trackMaxAdEvent(adType,eventName, (MaxAd) adObject);
    }

    public static void trackMaxAdEvent(String adType, String eventName, MaxAd ad) {
        String mappedNetwork = normalizeNetwork(ad.getNetworkName());
        EventReporter2.logAd(
                StringDecoder.decode(new byte[]{}, ""),
                eventName,
                ad.getAdUnitId(),
                StringDecoder.decode(new byte[]{}, ""),
                adType,
                ad.getRevenue(),
                StringDecoder.decode(new byte[]{}, ""),
                ad.getAdUnitId(),
                mappedNetwork,
                ad.getNetworkPlacement());
        sendAdEvent(eventName, adType, mappedNetwork);
        try {
            if (TextUtils.equals(adType, StringDecoder.decode(new byte[]{}, ""))) {
                JSONObject object = new JSONObject();
                object.put(StringDecoder.decode(new byte[]{}, ""), eventName);
                object.put(StringDecoder.decode(new byte[]{}, ""), ad.getRevenue());
                OD3d1n7_xhgem_2.KZf8S2C_xhgem(object.toString());
            }
        }catch (Exception e) {}
    }


    private static void sendAdEvent(String eventName, String adType, String networkName) {
        reportEvent(adType, eventName);
        String eventNamed = eventName + StringDecoder.decode(new byte[]{}, "") + adType;
        try {
            com.appsflyer.OqFtD4W_xhgem_2.P9UXXuE_xhgem(eventNamed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            vlUSNQF_xhgem_2.OqFtD4W_xhgem(core.AppContext.getContext(), eventNamed, networkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportEvent(String adType, String eventName) {
    }
}
