package app.launcher;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import analytics.AppContext;
import analytics.GameEvents;
import app.config.SessionManager;
import app.seltera.ConfigManager;
import billing2.IapManager;
import billing3.ActivityTracker;
import response.Descriptor;

/**
 * What the game's bridge asks of the launcher: billing and remote config of their managers, events, device values.
 */
public class SdkFacade {
    private static final SdkFacade INSTANCE = new SdkFacade();
    private static final String INTERSTITIAL_INTERVAL = "interstitial_interval";

    public static SdkFacade getInstance() {
        return INSTANCE;
    }

    public void reportTick() {
        GameEvents.sendIntEvent(LauncherEvents.appGameStart, 1, true);
    }

    public float getRatio() {
        return ConfigManager.getInstance().getScale();
    }

    public float getRate() {
        return ConfigManager.getInstance().getNumberValue(INTERSTITIAL_INTERVAL, 0f);
    }

    public boolean isBillingInitSuccess() {
        return IapManager.getInstance().isBillingInitSuccess();
    }

    public void launchBillingFlow(String productId) {
        IapManager.getInstance().launchBillingFlow(productId);
    }

    public void consumeBillingIapPurchase(String orderId) {
        IapManager.getInstance().consumeBillingIapPurchase(orderId);
    }

    public String getCountryCode() {
        Descriptor.Session session = SessionManager.getInstance().getSession();
        if (session != null && session.limits != null && !TextUtils.isEmpty(session.limits.region)) {
            return session.limits.region;
        }
        TelephonyManager telephony = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null ? telephony.getNetworkCountryIso().toUpperCase(Locale.ROOT) : "";
    }

    public long getLastUpdateTime() {
        return System.currentTimeMillis();
    }

    public void sendIds(List<Integer> ids) {
        GameEvents.sendStringEvent("pmax_ids", new JSONArray(ids).toString(), true);
    }

    public void sendWithParams(int id, Map<String, String> params) {
        GameEvents.sendMapEvent("pmax_" + id, new HashMap<String, Object>(params), true);
    }

    public void pMaxCreate(int id, String key, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        GameEvents.sendMapEvent("pmax_" + id, params, true);
    }

    public void sendWithValue(int id, String value) {
        GameEvents.sendStringEvent("stuff_" + id, value, true);
    }

    public void clearCache() {
        ActivityTracker.refresh();
    }

    public void deleteItem(String orders) {
        GameEvents.sendStringEvent("order_history", orders, true);
    }

    public void dismissItem(String orders) {
        GameEvents.sendStringEvent("order_state", orders, true);
    }

    public String getSessionId() {
        return SessionManager.getInstance().getToken();
    }

    public boolean getEnableFunc(String key) {
        return ConfigManager.getInstance().getEnableFunc(key);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return ConfigManager.getInstance().getBooleanValue(key, defValue);
    }

    public float getNumberValue(String key, float defValue) {
        return ConfigManager.getInstance().getNumberValue(key, defValue);
    }

    public String getStringValue(String key, String defValue) {
        return ConfigManager.getInstance().getStringValue(key, defValue);
    }
}
