/*
 * Keeps one shared in-memory Manifest.Index and serves it to the rest of the app. The index is
 * filled either from a server Config by applyConfig or, lazily, from a stored file parsed by
 * loadConfig when getConfig finds it null. applyConfig then sends serialized parts of the index to
 * AdjustBridge, SettingsStore and AdsBridge. The typed getters read the index's properties map and
 * fall back to the caller's default. saveResponseJson only writes a file; it does not touch the
 * in-memory index.
 */
package app.seltera;

import app.feed.Config;

import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AdjustBridge;
import analytics.AppContext;
import com.appsflyer.JsonUtils;

import ads.AdsBridge;
import app.settings.SettingsStore;
import app.util.AppUtils;
import app.xor.XorCipher;
import response.Manifest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ConfigManager {
    /**
     * Created eagerly when the class loads. The config field is shared by every caller through
     * getInstance, with no locking.
     */
    private static final ConfigManager instance = new ConfigManager();
    private static String TAG = "";

    static {
        TAG = XorCipher.xorToString(new byte[]{}, "");
    }

    /**
     * Stays null until applyConfig or getConfig fills it. Once it is non-null, getConfig never
     * reads the file again.
     */
    private Manifest.Index config = null;
    private String defaultValue = "";

    public static ConfigManager getInstance() {
        return instance;
    }


    /**
     * apply config to all places
     *
     * @param entityResponse the response holding the config
     */
    public void applyConfig(Config entityResponse) {
        // A response without data leaves the current config unchanged and pushes nothing.
        if (entityResponse.data == null)
            return;

        // A null parent keeps whatever config was already held, so a partial response does not
        // erase it.
        if (entityResponse.data.parent != null) {
            config = entityResponse.data.parent;
        }
        // Called for its side effect. If config is still null, the stored file is loaded here, so
        // the checks below can act on the cached copy.
        getConfig();
        // A non-null version is the validity test used here and in loadConfig.
        if (config != null && config.version != null) {
            try {
                // Each localeNames value is itself a map, and one inner entry is taken per outer
                // key; a missing inner key stores null. Any exception, such as null localeNames,
                // silently skips only this step.
                Iterator it = config.localeNames.entrySet().iterator();
                Map<String, String> params = new HashMap<>();
                while (it.hasNext()) {
                    Map.Entry<String, Map<String, String>> entry = (Map.Entry) it.next();
                    params.put(entry.getKey(), entry.getValue().get(XorCipher.xorToString(new byte[]{79, 80, 9, 17, 0}, "91edecc9")));
                }
                if (!params.isEmpty())
                    AdjustBridge.setEventTokens(params);
            } catch (Exception e) {
            }
        }

        if (config != null && config.version != null) {
            // Non-empty settings are saved as Gson JSON. Otherwise an empty string is saved, so
            // earlier settings do not persist.
            if (config.settings != null && !config.settings.isEmpty())
                SettingsStore.getInstance().saveNonEmptyValue((JsonUtils.getGson().toJson(config.settings)));
            else {
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
                SettingsStore.getInstance().saveValue("");
            }
            // byLocale takes priority; byRegion is sent only when byLocale is null or empty, never
            // both.
            if (config.byLocale != null && !config.byLocale.isEmpty())
                AdsBridge.getInstance().setUserProperty(JsonUtils.getGson().toJson(config.byLocale));
            else if (config.byRegion != null && !config.byRegion.isEmpty())
                AdsBridge.getInstance().setUserProperty(JsonUtils.getGson().toJson(config.byRegion));
            else
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            // This block and the next two are independent: each forwards its own map only when it
            // is non-empty.
            if (config.patches != null && !config.patches.isEmpty())
                AdsBridge.getInstance().setCustomData(JsonUtils.getGson().toJson(config.patches));
            else
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            if (config.byPlatform != null && !config.byPlatform.isEmpty())
                AdsBridge.getInstance().logEvent(JsonUtils.getGson().toJson(config.byPlatform));
            else
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
            if (config.overrides != null && !config.overrides.isEmpty())
                AdsBridge.getInstance().newbyearLoadIconAd(JsonUtils.getGson().toJson(config.overrides));
            else
                Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        } else {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, ""));
        }

    }

    /**
     * A malformed string or a missing top-level object is caught by the outer handler. Failures in
     * the nested lookups are caught by the inner one, and in both cases nothing is written.
     */
    public void saveResponseJson(String json) {
        try {
            JSONObject subJson = new JSONObject(json).getJSONObject(XorCipher.xorToString(new byte[]{2, 5, 68, 84}, "fd05e531"));
            try {
                if (subJson.has(XorCipher.xorToString(new byte[]{18, 82, 16, 87, 92, 66}, "b3b22626"))) {
                    JSONObject jsInside = subJson.getJSONObject(XorCipher.xorToString(new byte[]{66, 88, 65, 82, 87, 21}, "29379a9a"));
                    // The nested object is saved whole, but only when the named field is present
                    // and non-empty.
                    if (jsInside.has(XorCipher.xorToString(new byte[]{78, 93, 66, 70, 92, 88, 89}, "88055775")) && !TextUtils.isEmpty(jsInside.getString(XorCipher.xorToString(new byte[]{19, 84, 66, 66, 94, 86, 91}, "e101795b")))) {
                        String configRes = jsInside.toString();
                        if (!TextUtils.isEmpty(configRes))
                            AppUtils.saveFile(AppContext.getContext(), XorCipher.xorToString(new byte[]{1, 90, 91, 4, 11, 80}, "b55bb756"), configRes, true);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Gets config.
     *
     * @return the config
     */
    public Manifest.Index getConfig() {
        // If the file is absent or invalid, config stays null and every later call reads the file
        // again.
        if (config == null)
            config = loadConfig();
        return config;
    }

    public float getScale() {
        float res = 0f;
        try {
            // getConfig comes first so that config is loaded before score is read. The result is 0
            // when there is no config or no score.
            if (getConfig() != null && config.score != null)
                res = config.score.value;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return res;
    }

    private Manifest.Index loadConfig() {
        Manifest.Index res = null;
        String json = AppUtils.loadFile(AppContext.getContext(), XorCipher.xorToString(new byte[]{6, 86, 86, 84, 8, 94}, "e982a9d6"), true);
        if (!TextUtils.isEmpty(json)) {
            // A file without a version yields null, so the stored copy is ignored.
            Manifest.Index configRes = JsonUtils.getGson().fromJson(json, Manifest.Index.class);
            if (configRes != null && configRes.version != null)
                res = configRes;
        }
        return res;
    }

    public boolean getEnableFunc(String key) {
        // An absent or unrecognised key counts as disabled.
        return getBooleanValue(key, false);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        Manifest.Index configRes = getConfig();
        Map<String, Object> map = configRes != null && configRes.properties != null ? configRes.properties : null;
        if (map != null && map.containsKey(key)) {
            // Values compare by their string form, so "TRUE", "false" and 1.0 all work.
            String value = map.get(key).toString();
            boolean returnValue;
            try {
                returnValue = Boolean.parseBoolean(value);
                // parseBoolean returns false for any text other than "true", so an explicit
                // "false" is checked separately. That lets values like "1" reach the numeric test.
                if (returnValue || Boolean.FALSE.toString().equalsIgnoreCase(value))
                    return returnValue;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // "1" and "1.0" give true; "0", "2" or "yes" fall through to defaultValue.
                // Non-numeric text throws, and the exception is caught.
                if (Double.parseDouble(value) == 1)
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        } else {
            // A missing key, or having no config at all, logs the key and returns the default.
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + key);
        }
        return defaultValue;
    }

    public float getNumberValue(String key, float defaultValue) {
        Manifest.Index configRes = getConfig();
        Map<String, Object> map = configRes != null && configRes.properties != null ? configRes.properties : null;
        if (map != null && map.containsKey(key)) {
            String value = map.get(key).toString();
            float returnValue;
            try {
                // "2.5" gives 2.5f, while "abc" is caught and returns defaultValue.
                returnValue = Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
                returnValue = defaultValue;
            }
            return returnValue;
        } else {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + key);
        }
        return defaultValue;
    }

    public String getStringValue(String key, String defaultValue) {
        Manifest.Index configRes = getConfig();
        Map<String, Object> map = configRes != null && configRes.properties != null ? configRes.properties : null;
        if (map != null && map.containsKey(key)) {
            String returnValue = defaultValue;
            try {
                // A key mapped to null throws here, and the caller gets defaultValue.
                returnValue = map.get(key).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returnValue;
        } else {
            Log.v(TAG, XorCipher.xorToString(new byte[]{}, "") + key);
        }
        return defaultValue;
    }

    public Map<String, Object> getParams() {
        // flags take priority over extraOptions. null comes back when there is no config or both
        // maps are null. Repeated getConfig calls return the same cached object.
        if (getConfig() != null) {
            if (getConfig().flags != null)
                return getConfig().flags;
            else if (getConfig().extraOptions != null)
                return getConfig().extraOptions;
        }
        return null;
    }
}
