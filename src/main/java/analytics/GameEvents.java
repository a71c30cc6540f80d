package analytics;

import android.content.Context;

import app.util.AppUtils;
import app.xor.XorCipher;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry for the game's events: each call becomes one event queued on the EventUploader;
 * the boolean asks for the queue to be uploaded now.
 */
public class GameEvents {

    private static Uploader uploader;

    public static synchronized void init(Context context) {
        if (uploader == null) {
            uploader = new EventUploader();
        }
    }

    public static void sendIntEvent(String event, int value, boolean flush) {
        send(event, put(new JSONObject(), "value", value), flush);
    }

    public static void sendStringEvent(String event, String value, boolean flush) {
        send(event, put(new JSONObject(), "value", value), flush);
    }

    public static void sendJsonString(String event, String json, boolean flush) throws JSONException {
        send(event, new JSONObject(json), flush);
    }

    public static void sendMapEvent(String event, Map<String, Object> params, boolean flush) {
        send(event, params == null ? new JSONObject() : new JSONObject(params), flush);
    }

    public static void sendJsonEvent(String event, JSONObject params, boolean flush) {
        send(event, params, flush);
    }

    public static void recordMapEvent(String event, Map<String, Object> params) {
        sendMapEvent(event, params, false);
    }

    public static void recordJsonEvent(String event, JSONObject params) {
        sendJsonEvent(event, params, false);
    }

    // filter: an event without params is left out
    public static void sendFilteredMapEvent(String event, Map<String, Object> params, boolean flush, boolean filter) {
        if (filter && (params == null || params.isEmpty())) {
            return;
        }
        sendMapEvent(event, params, flush);
    }

    public static void reportPair(String key, String value) {
        sendStringEvent(key, value, true);
    }

    public static void logAd(String bx_ac, String bx_ag, String bx_applovinId, String bx_ay, String bx_placement,
                             double bx_price, String bx_da, String bx_px, String bx_c, String bx_id) {
        JSONObject data = new JSONObject();
        put(data, "bx_ac", bx_ac);
        put(data, "bx_ag", bx_ag);
        put(data, "bx_applovinId", bx_applovinId);
        put(data, "bx_ay", bx_ay);
        put(data, "bx_placement", bx_placement);
        put(data, "bx_price", bx_price);
        put(data, "bx_da", bx_da);
        put(data, "bx_px", bx_px);
        put(data, "bx_c", bx_c);
        put(data, "bx_id", bx_id);
        send(bx_ac, data, false);
    }

    // the saved backend host (the setting EventUploader builds its URLs from)
    public static String getSavedValue() {
        return AppUtils.getByKey(AppContext.getContext(), XorCipher.xorToString(new byte[]{12, 95, 21, 70}, "d0f2dc09"), "");
    }

    public static void onLoginSuccess(String from, String id) {
        JSONObject data = new JSONObject();
        put(data, "from", from);
        put(data, "id", id);
        send("login", data, true);
    }

    private static void send(String event, JSONObject data, boolean flush) {
        init(AppContext.getContext());
        uploader.loadContent(event, new EventModels.Event(data), flush);
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
