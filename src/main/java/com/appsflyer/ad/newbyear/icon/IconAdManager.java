package com.appsflyer.ad.newbyear.icon;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.AppHelper;
import analytics.EventReporter2;
import app.ads3.IconAdListener;
import app.xor.XorCipher;

public class IconAdManager {

    private static final IconAdManager instance = new IconAdManager();

    private IconAdListener listener;

    public static IconAdManager getInstance() {
        return instance;
    }

    private Map<String, IconAdManager2> entries = new HashMap<>();

    private IconAdManager() {

    }

    private IconAdManager2 findEntry(String id) {
        if (entries.containsKey(id)) {
            return entries.get(id);
        }
        return null;
    }

    public void loadConfig(String config) {
        if (AppHelper.isDebuggable(AppHelper.getContext())) {
            Log.v(XorCipher.xorToString(new byte[]{}, ""), config);
        }
        try {
            JSONObject configJSON = new JSONObject(config);

            JSONObject iconAdJSON = configJSON.optJSONObject(XorCipher.xorToString(new byte[]{}, ""));
            if (iconAdJSON == null) {
                return;
            }

            JSONArray allAdsArr = iconAdJSON.optJSONArray(XorCipher.xorToString(new byte[]{}, ""));
            if (allAdsArr == null) {
                return;
            }
            for (int index = 0; index < allAdsArr.length(); index++) {
                JSONObject adItemJSON = allAdsArr.optJSONObject(index);
                if (adItemJSON == null) {
                    continue;
                }
                String id = adItemJSON.optString(XorCipher.xorToString(new byte[]{}, ""));
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                IconAdManager2 entry = findEntry(id);
                if (entry == null) {
                    entry = new IconAdManager2();
                    entries.put(id, entry);
                }
                final String title = adItemJSON.optString(XorCipher.xorToString(new byte[]{}, ""), "");
                final String desc = adItemJSON.optString(XorCipher.xorToString(new byte[]{}, ""), "");
                final String type = adItemJSON.optString(XorCipher.xorToString(new byte[]{}, ""));
                final String iconImageUrl = adItemJSON.optString(XorCipher.xorToString(new byte[]{}, ""),
                        XorCipher.xorToString(new byte[]{}, ""));
                String actionUrl = adItemJSON.optString(XorCipher.xorToString(new byte[]{}, ""), "");

                if (TextUtils.equals(iconImageUrl, XorCipher.xorToString(new byte[]{}, ""))) {
                    if (!TextUtils.isEmpty(actionUrl)) {
                        final String newDomain = EventReporter2.getSavedValue();
                        actionUrl = actionUrl.replace(XorCipher.xorToString(new byte[]{}, ""), newDomain);
                    }
                }

                final String actionPkgName = adItemJSON.optString(XorCipher.xorToString(new byte[]{}, ""), "");

                final long startDelay = adItemJSON.optLong(XorCipher.xorToString(new byte[]{}, ""), -1L);
                final long requestDate = adItemJSON.optLong(XorCipher.xorToString(new byte[]{}, ""), -1L);
                final int dailyMax = adItemJSON.optInt(XorCipher.xorToString(new byte[]{}, ""), -1);
                if (entry.adInfo == null) {
                    entry.adInfo = new AdInfo();
                }
                entry.adInfo.id = id;
                entry.adInfo.title = title;
                entry.adInfo.description = desc;
                entry.adInfo.type = type;
                entry.adInfo.iconUrl = iconImageUrl;
                entry.adInfo.url = actionUrl;
                entry.adInfo.packageName = actionPkgName;
                entry.adInfo.endTime = startDelay;
                entry.adInfo.startTime = requestDate;
                entry.adInfo.priority = dailyMax;
                if (entry.limiter == null) {
                    entry.limiter = new ShowLimiter(AppHelper.getContext(), entry.adInfo.id);
                }
                if (AppHelper.getIsNewDay()) {
                    entry.limiter.onNewDay();
                }
                entry.limiter.setConfigDailyMax(entry.adInfo.priority);
                entry.limiter.setConfigTimeInterval((int) entry.adInfo.startTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showIconAd(Activity activity, String id, int x, int y, int width, int height) {
        IconAdManager2 entry = findEntry(id);
        if (entry != null && entry.limiter != null) {
            if(entry.limiter.canShowAd()) {
                entry.showIcon(activity, width, height, x, y);
            }
        }
    }

    public void hideIconAd(String id) {
        IconAdManager2 entry = findEntry(id);
        if (entry != null) {
            entry.removeViews();
        }
    }

    public void openInteractive(String id) {
        IconAdManager2 entry = findEntry(id);
        if (entry != null) {
            entry.showRewardAd();
        }
    }

    public void dismissIconAd(String id) {
        IconAdManager2 entry = findEntry(id);
        if (entry != null) {
            entry.hideRewardAd();
        }
    }

    public void setListener(IconAdListener listener) {
        this.listener = listener;
    }

    public void onAdShown(IconAdManager2 entry) {
        if (entry == null || entry.adInfo == null) {
            return;
        }
        logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), entry.adInfo.id, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""),0, "", "", XorCipher.xorToString(new byte[]{}, ""), entry.adInfo.id);
        if (listener != null) {
            listener.onIconShown(buildAdJson(entry.adInfo, XorCipher.xorToString(new byte[]{}, "")));
        }
    }

    public void onAdClicked(IconAdManager2 entry) {
        if (entry == null || entry.adInfo == null) {
            return;
        }
        logAd(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""), entry.adInfo.id, XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""),0, "", "", XorCipher.xorToString(new byte[]{}, ""), entry.adInfo.id);
        if (listener != null) {
            listener.onIconClicked(buildAdJson(entry.adInfo, XorCipher.xorToString(new byte[]{}, "")));
        }
    }

    public void onAdRewarded(IconAdManager2 entry) {
        if (listener == null) {
            return;
        }
        if (entry == null || entry.adInfo == null) {
            return;
        }
        listener.onIconRewarded(buildAdJson(entry.adInfo, XorCipher.xorToString(new byte[]{}, "")));
    }

    public void onAdClosed(IconAdManager2 entry) {
        if (listener == null) {
            return;
        }
        if (entry == null || entry.adInfo == null) {
            return;
        }
        listener.onIconClosed(buildAdJson(entry.adInfo, XorCipher.xorToString(new byte[]{}, "")));
    }

    private String buildAdJson(AdInfo adInfo, String adMediaType) {
        if(adInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt(XorCipher.xorToString(new byte[]{}, ""), adInfo.id);
                jsonObject.putOpt(XorCipher.xorToString(new byte[]{}, ""), XorCipher.xorToString(new byte[]{}, ""));
                jsonObject.putOpt(XorCipher.xorToString(new byte[]{}, ""), adInfo.type);
                jsonObject.putOpt(XorCipher.xorToString(new byte[]{}, ""), adMediaType);
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return XorCipher.xorToString(new byte[]{}, "");
    }

    private void logAd(String bx_ac, String bx_ag, String bx_applovinId, String bx_ay, String bx_placement, double bx_price, String bx_da,String bx_px,String bx_c,String bx_id) {
        EventReporter2.logAd(bx_ac, bx_ag, bx_applovinId, bx_ay, bx_placement, bx_price, bx_da, bx_px, bx_c, bx_id);
    }
}
