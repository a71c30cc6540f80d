/*
 * Holds one shared set of attribution settings: campaign, media source, ad group, a value map,
 * tags, an app id and an SDK version. init() first loads a JSON object stored in app preferences
 * into the cache map. It then fills ParamHolder with defaults and a value map parsed from an
 * embedded JSON string. It replaces those with cached entries only when hasValidConfig() passes.
 * The public getters read ParamHolder, so they return null until init() has run; getPackageName()
 * reads the cache instead.
 */
package app.settings;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppUtils;
import app.xor.XorCipher;

import com.appsflyer.SettingsDefaults;
import ads.AppHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 配置仓库
 */
public class SettingsStore {

    /**
     * Built eagerly when the class loads, so every caller of getInstance() shares this one cache
     * and ParamHolder.
     */
    private static final SettingsStore INSTANCE = new SettingsStore();


    private final String TAG = XorCipher.xorToString(new byte[]{}, "");
    private final String campaignKey = XorCipher.xorToString(new byte[]{7, 2, 90, 68, 84, 88, 83, 12}, "dc74514b");
    private final String adgroupKey = XorCipher.xorToString(new byte[]{3, 81, 2, 65, 95, 20, 65}, "b5e30a18");
    private final String mediaSourceKey = XorCipher.xorToString(new byte[]{12, 83, 82, 81, 81, 105, 70, 13, 20, 68, 85, 93}, "a668065b");
    private final String identityKey = XorCipher.xorToString(new byte[]{91, 0, 82, 89, 64, 10, 66, 65}, "2d774c68");

    /**
     * Starts empty and is swapped whole by loadConfig() when the stored JSON parses to at least
     * one entry; it is never merged.
     */
    private Map<String, String> cache = new HashMap<>();
    private ParamHolder params = new ParamHolder();

    private SettingsStore() {
    }

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    /**
     * 判断是否Debug模式
     */
    private boolean isDebug() {
        // Tests the debuggable bit of the running app's ApplicationInfo flags, so the result
        // follows the build type rather than any stored setting.
        return (AppHelper.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 将Json数据解析成相应的映射对象
     */
    private Map<String, String> parseJson(String jsonData) {
        // Null or empty input gives null, not an empty map, so callers must check for null.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Map<String, String> resultMap = new HashMap<>();
            // Every top-level key is read through getString, so a nested object or array ends up
            // in the map as its JSON text.
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Entries with an empty key are skipped.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = jsonObject.has(key) ? jsonObject.getString(key) : "";
                // An entry whose value equals the decoded comparison string is left out of the
                // map.
                if (!TextUtils.equals(value, XorCipher.xorToString(new byte[]{}, ""))) {
                    resultMap.put(key, value);
                }
            }
            return resultMap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 读取配置，若获取不到则使用默认值
     */
    private void loadConfig() {
        try {
            // Reads the stored JSON text from app preferences, using an empty string as the
            // default.
            String rawJson = AppUtils.getByKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{71, 93, 18, 16, 95, 89, 4, 71}, "48fd67c4"), "");
            if (TextUtils.isEmpty(rawJson)) {
                return;
            }
            Map<String, String> configMap = parseJson(rawJson);
            // A missing, unparsable or empty object leaves the earlier cache in place.
            if (configMap == null || configMap.isEmpty()) {
                return;
            }
            cache = configMap;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断配置是否有效
     */
    private boolean hasValidConfig() {
        // Reads a second stored value; the config counts as valid only if that value is non-empty
        // and the cache has non-empty entries under both campaignKey and identityKey.
        String rawJson = AppUtils.getByKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{18, 4, 71, 17, 8, 91, 5, 21}, "aa3ea5bf"), "");
        if (TextUtils.isEmpty(rawJson)) {
            return false;
        }
        // This reads the cache, so it is only meaningful after loadConfig() has run.
        String identity = cache.get(campaignKey);
        if (TextUtils.isEmpty(identity)) {
            return false;
        }
        return !TextUtils.isEmpty(cache.get(identityKey));
    }


    /**
     * 初始化操作
     */
    public void init() {
        // Must come before hasValidConfig() below, which reads the cache that this fills.
        loadConfig();
        // 设置默认值
        params.setTags(SettingsDefaults.tags);
        params.setAppId(XorCipher.xorToString(new byte[]{}, ""));
        params.setSdkVersion(XorCipher.xorToString(new byte[]{}, ""));
        Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        params.setCampaign(XorCipher.xorToString(new byte[]{}, ""));
        params.setMediaSource(XorCipher.xorToString(new byte[]{}, ""));
        params.setAdgroup("");
        // The embedded default map goes through parseJson, so a parse failure leaves values null.
        params.setValues(parseJson(XorCipher.xorToString(new byte[]{30, 23, 47, 37, 108, 57, 55, 120, 44, 97, 61, 45, 112, 57, 48, 115, 50, 116, 48, 32, 22, 92, 64, 81, 4, 88, 7, 73, 70, 3, 21, 87, 23, 81, 64, 72, 22, 43, 35, 110, 58, 96, 44, 45, 96, 57, 43, 114, 58, 124, 44, 48, 113, 52, 49, 98, 44, 97, 43, 37, 120, 68, 88, 20, 2, 84, 15, 1, 25, 15, 12, 66, 0, 71, 17, 16, 93, 18, 11, 87, 9, 23, 78, 70, 121, 39, 58, 105, 48, 123, 43, 48, 107, 47, 38, 105, 39, 116, 44, 42, 113, 52, 64, 12, 71, 82, 3, 9, 81, 75, 0, 87, 11, 91, 7, 22, 22, 27}, "e5bd4fb6")));
        // When this passes, the cached entries replace the defaults; a cache missing
        // mediaSourceKey or adgroupKey sets those fields to null.
        if (hasValidConfig()) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            params.setCampaign(cache.get(campaignKey));
            params.setMediaSource(cache.get(mediaSourceKey));
            params.setAdgroup(cache.get(adgroupKey));
            // params now holds the cache map itself, so getValues() returns the same map that
            // getPackageName() reads.
            params.setValues(cache);
        }

        // The full parameter dump is logged only on debuggable builds.
        if (isDebug()) {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + params.dump());
        }
    }

    /**
     * 保存非空的值
     */
    public void saveNonEmptyValue(String key) {
        // Null or empty input is ignored, so a blank value never overwrites what is stored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Commits the value under its own preference key.
        AppUtils.putAndCommitKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{71, 87, 66, 18, 93, 11, 4, 23}, "426f4ecd"), key);
    }

    public void saveValue(String key) {
        // Unlike saveNonEmptyValue, this writes the value even when it is null or empty.
        AppUtils.putAndCommitKey(AppHelper.getContext(), XorCipher.xorToString(new byte[]{68, 82, 76, 70, 10, 94, 83, 66}, "7782c041"), key);
    }

    public String getCampaign() {
        return params.getCampaign();
    }

    public String getMediaSource() {
        return params.getMediaSource();
    }

    public String getAdgroup() {
        return params.getAdgroup();
    }

    public Map<String, String> getValues() {
        return params.getValues();
    }

    public String[] getTags() {
        return params.getTags();
    }

    public String getAppId() {
        return params.getAppId();
    }

    public String getSdkVersion() {
        return params.getSdkVersion();
    }

    /**
     * Reads the loaded cache directly, so it works once loadConfig() has filled the cache, whether
     * or not hasValidConfig() passed.
     */
    public String getPackageName() {
        return cache.get("package_name");
    }


    /**
     * An inner (non-static) class, so each instance is tied to its SettingsStore; its fields stay
     * null until init() sets them.
     */
    private class ParamHolder {
        private String campaign;
        private String mediaSource;
        private String adgroup;
        private Map<String, String> values;
        private String[] tags;
        private String appId;
        private String sdkVersion;

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public String getCampaign() {
            return campaign;
        }

        public void setCampaign(String campaign) {
            this.campaign = campaign;
        }

        public String getMediaSource() {
            return mediaSource;
        }

        public void setMediaSource(String mediaSource) {
            this.mediaSource = mediaSource;
        }

        public String getAdgroup() {
            return adgroup;
        }

        public void setAdgroup(String adgroup) {
            this.adgroup = adgroup;
        }

        public Map<String, String> getValues() {
            return values;
        }

        public void setValues(Map<String, String> values) {
            this.values = values;
        }

        /**
         * Joins all seven fields into one debug string; tags is formatted with Arrays.toString so
         * its elements are shown rather than the array reference.
         */
        public String dump() {
            return XorCipher.xorToString(new byte[]{}, "") + campaign + "" +
                    XorCipher.xorToString(new byte[]{}, "") + mediaSource + "" +
                    XorCipher.xorToString(new byte[]{}, "") + adgroup + "" +
                    XorCipher.xorToString(new byte[]{}, "") + values +
                    XorCipher.xorToString(new byte[]{}, "") + Arrays.toString(tags) +
                    XorCipher.xorToString(new byte[]{}, "") + appId + "" +
                    XorCipher.xorToString(new byte[]{}, "") + sdkVersion + "";
        }
    }
}
