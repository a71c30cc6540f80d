/*
 * Keeps one shared registry of icon ads, keyed by id, filled from a JSON config and used by
 * callers through that id. loadConfig parses the config and creates or updates an IconAd for each
 * id, giving it an AdInfo and a ShowLimiter for that id. The show, hide, open and dismiss calls
 * look the entry up by id and do nothing for an id no config has supplied, so loadConfig must run
 * first. IconAd objects report back through onAdShown, onAdClicked, onAdRewarded and onAdClosed.
 * These forward a small JSON summary to the one registered IconAdListener, and the shown and
 * clicked paths also log an analytics event.
 */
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
import analytics.GameEvents;
import app.ads3.IconAdListener;
import app.xor.XorCipher;

public class IconAdManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the one entries map.
     */
    private static final IconAdManager instance = new IconAdManager();

    /**
     * Set through setListener and may stay null; the callbacks below then skip forwarding.
     */
    private IconAdListener listener;

    public static IconAdManager getInstance() {
        return instance;
    }

    /**
     * Entries persist across loadConfig calls: a later config updates known ids in place, and ids
     * it no longer lists are kept.
     */
    private Map<String, IconAd> entries = new HashMap<>();

    private IconAdManager() {

    }

    /**
     * Returns null for an id no config has registered, which each public entry point treats as a
     * silent no-op.
     */
    private IconAd findEntry(String id) {
        if (entries.containsKey(id)) {
            return entries.get(id);
        }
        return null;
    }

    /**
     * A malformed config string is caught and printed, and earlier entries stay as they were. A
     * missing section or array ends the call quietly. Items that are not objects or have an empty
     * id are skipped, so one bad item does not stop the rest.
     */
    public void loadConfig(String config) {
        // The raw config goes to the log only in debuggable builds.
        if (AppHelper.isDebuggable(AppHelper.getContext())) {
            Log.v(XorCipher.xorToString(new byte[]{}, ""), config);
        }
        try {
            JSONObject configJSON = new JSONObject(config);

            JSONObject iconAdJSON = configJSON.optJSONObject(XorCipher.xorToString(new byte[]{88, 82, 91, 89, 39, 82}, "1147f6b6"));
            if (iconAdJSON == null) {
                return;
            }

            JSONArray allAdsArr = iconAdJSON.optJSONArray(XorCipher.xorToString(new byte[]{84, 89, 9, 119, 82, 65}, "55e662dc"));
            if (allAdsArr == null) {
                return;
            }
            for (int index = 0; index < allAdsArr.length(); index++) {
                JSONObject adItemJSON = allAdsArr.optJSONObject(index);
                if (adItemJSON == null) {
                    continue;
                }
                String id = adItemJSON.optString(XorCipher.xorToString(new byte[]{10, 2}, "cf1afc4f"));
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                // Reusing an existing IconAd keeps its limiter and any state it holds; only the
                // AdInfo fields below are overwritten.
                IconAd entry = findEntry(id);
                if (entry == null) {
                    entry = new IconAd();
                    entries.put(id, entry);
                }
                final String title = adItemJSON.optString(XorCipher.xorToString(new byte[]{71, 93, 77, 89, 80}, "34955afa"), "");
                final String desc = adItemJSON.optString(XorCipher.xorToString(new byte[]{2, 1, 70, 7}, "fd5dbc02"), "");
                final String type = adItemJSON.optString(XorCipher.xorToString(new byte[]{66, 65, 70, 92}, "686924aa"));
                final String iconImageUrl = adItemJSON.optString(XorCipher.xorToString(new byte[]{90, 82, 87, 89, 112, 93, 82, 87, 86, 100, 74, 91}, "31879030"),
                        XorCipher.xorToString(new byte[]{86, 18, 22, 93, 67, 83, 83}, "7bf16088"));
                String actionUrl = adItemJSON.optString(XorCipher.xorToString(new byte[]{81, 2, 17, 93, 90, 94, 101, 67, 92}, "0ae45001"), "");

                // The action URL is rewritten only for this one icon URL value: every occurrence
                // of a fixed substring becomes the value returned by GameEvents.getSavedValue, and
                // an empty action URL is left alone.
                if (TextUtils.equals(iconImageUrl, XorCipher.xorToString(new byte[]{3, 66, 69, 89, 23, 1, 14}, "b255bbe0"))) {
                    if (!TextUtils.isEmpty(actionUrl)) {
                        final String newDomain = GameEvents.getSavedValue();
                        actionUrl = actionUrl.replace(XorCipher.xorToString(new byte[]{74, 81, 92, 84, 85, 95, 11, 75}, "153946e6"), newDomain);
                    }
                }

                final String actionPkgName = adItemJSON.optString(XorCipher.xorToString(new byte[]{0, 84, 70, 80, 87, 89, 97, 94, 6, 121, 83, 84, 93}, "a7298715"), "");

                // Missing or non-numeric values fall back to -1 and then pass on to the limiter
                // unchanged.
                final long startDelay = adItemJSON.optLong(XorCipher.xorToString(new byte[]{75, 71, 88, 68, 22, 114, 86, 85, 89, 74}, "8396b639"), -1L);
                final long requestDate = adItemJSON.optLong(XorCipher.xorToString(new byte[]{22, 0, 66, 67, 6, 70, 16, 33, 5, 17, 86}, "de36c5de"), -1L);
                final int dailyMax = adItemJSON.optInt(XorCipher.xorToString(new byte[]{84, 80, 10, 13, 75, 121, 2, 30}, "01ca24cf"), -1);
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
                // The value read into startDelay is stored in endTime, requestDate in startTime
                // and dailyMax in priority. The limiter reads priority and startTime, so those two
                // keys set the show limits.
                entry.adInfo.endTime = startDelay;
                entry.adInfo.startTime = requestDate;
                entry.adInfo.priority = dailyMax;
                // Built once per entry from the ad id, so reloading the config updates the
                // limiter's settings instead of replacing it.
                if (entry.limiter == null) {
                    entry.limiter = new ShowLimiter(AppHelper.getContext(), entry.adInfo.id);
                }
                // When AppHelper reports a new day, the limiter is told before the new limits are
                // applied.
                if (AppHelper.getIsNewDay()) {
                    entry.limiter.onNewDay();
                }
                entry.limiter.setConfigDailyMax(entry.adInfo.priority);
                // startTime is narrowed to int, so a value past the int range wraps, and the -1
                // default arrives as -1.
                entry.limiter.setConfigTimeInterval((int) entry.adInfo.startTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two conditions must both pass: the id must be registered and its limiter must allow showing.
     * The argument order also changes, since width and height come before x and y in showIcon.
     */
    public void showIconAd(Activity activity, String id, int x, int y, int width, int height) {
        IconAd entry = findEntry(id);
        if (entry != null && entry.limiter != null) {
            if(entry.limiter.canShowAd()) {
                entry.showIcon(activity, width, height, x, y);
            }
        }
    }

    public void hideIconAd(String id) {
        IconAd entry = findEntry(id);
        if (entry != null) {
            entry.removeViews();
        }
    }

    public void openInteractive(String id) {
        IconAd entry = findEntry(id);
        if (entry != null) {
            entry.showRewardAd();
        }
    }

    public void dismissIconAd(String id) {
        IconAd entry = findEntry(id);
        if (entry != null) {
            entry.hideRewardAd();
        }
    }

    public void setListener(IconAdListener listener) {
        this.listener = listener;
    }

    /**
     * Logs a shown event with price 0 and the ad id, then sends the listener a JSON summary with
     * its own media-type tag. A missing entry or AdInfo skips both steps.
     */
    public void onAdShown(IconAd entry) {
        if (entry == null || entry.adInfo == null) {
            return;
        }
        logAd(XorCipher.xorToString(new byte[]{83, 81, 61, 86, 79, 7, 94, 18}, "25b39b0f"), XorCipher.xorToString(new byte[]{91, 93, 20, 74, 84, 74, 70, 8, 93, 94}, "20d8195a"), entry.adInfo.id, XorCipher.xorToString(new byte[]{10, 87, 18, 4, 28, 0, 87, 67}, "d2efee61"), XorCipher.xorToString(new byte[]{94, 83, 88, 11}, "707ee8e1"),0, "", "", XorCipher.xorToString(new byte[]{8, 1, 65, 90, 75, 87, 2, 74}, "fd6822c8"), entry.adInfo.id);
        if (listener != null) {
            listener.onIconShown(buildAdJson(entry.adInfo, XorCipher.xorToString(new byte[]{8, 85, 10, 10}, "a6edeb66")));
        }
    }

    public void onAdClicked(IconAd entry) {
        if (entry == null || entry.adInfo == null) {
            return;
        }
        logAd(XorCipher.xorToString(new byte[]{84, 81, 104, 84, 69, 86, 90, 23}, "5571334c"), XorCipher.xorToString(new byte[]{82, 90, 95, 1, 88}, "166b3f7c"), entry.adInfo.id, XorCipher.xorToString(new byte[]{88, 1, 18, 87, 78, 80, 87, 70}, "6de57564"), XorCipher.xorToString(new byte[]{12, 90, 92, 91}, "e935cabd"),0, "", "", XorCipher.xorToString(new byte[]{86, 85, 69, 86, 72, 80, 87, 20}, "8024156f"), entry.adInfo.id);
        if (listener != null) {
            listener.onIconClicked(buildAdJson(entry.adInfo, XorCipher.xorToString(new byte[]{10, 7, 9, 95}, "cdf16dcb")));
        }
    }

    /**
     * Unlike shown and clicked, the reward and close paths log no analytics event and return early
     * when no listener is set.
     */
    public void onAdRewarded(IconAd entry) {
        if (listener == null) {
            return;
        }
        if (entry == null || entry.adInfo == null) {
            return;
        }
        listener.onIconRewarded(buildAdJson(entry.adInfo, XorCipher.xorToString(new byte[]{81, 89, 21, 82, 22, 82, 82, 64, 81, 65, 4}, "87a7d314")));
    }

    public void onAdClosed(IconAd entry) {
        if (listener == null) {
            return;
        }
        if (entry == null || entry.adInfo == null) {
            return;
        }
        listener.onIconClosed(buildAdJson(entry.adInfo, XorCipher.xorToString(new byte[]{13, 12, 22, 85, 65, 89, 85, 67, 13, 20, 7}, "dbb03867")));
    }

    /**
     * Builds the summary from the id, the type, one fixed value and the given media type; putOpt
     * leaves out any key whose value is null. An exception, like a null adInfo, falls through to
     * the value returned at the end.
     */
    private String buildAdJson(AdInfo adInfo, String adMediaType) {
        if(adInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt(XorCipher.xorToString(new byte[]{80, 5}, "9a82870c"), adInfo.id);
                jsonObject.putOpt(XorCipher.xorToString(new byte[]{93, 81, 65, 78, 92, 20, 95}, "34593f43"), XorCipher.xorToString(new byte[]{13, 92, 64, 83, 64, 84, 88, 22}, "c971919d"));
                jsonObject.putOpt(XorCipher.xorToString(new byte[]{17, 79, 69, 87}, "e652d844"), adInfo.type);
                jsonObject.putOpt(XorCipher.xorToString(new byte[]{5, 86, 123, 0, 83, 15, 80, 99, 29, 66, 83}, "d26e7f17"), adMediaType);
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return XorCipher.xorToString(new byte[]{}, "");
    }

    /**
     * Passes every argument straight to GameEvents.logAd in the same order.
     */
    private void logAd(String bx_ac, String bx_ag, String bx_applovinId, String bx_ay, String bx_placement, double bx_price, String bx_da,String bx_px,String bx_c,String bx_id) {
        GameEvents.logAd(bx_ac, bx_ag, bx_applovinId, bx_ay, bx_placement, bx_price, bx_da, bx_px, bx_c, bx_id);
    }
}
