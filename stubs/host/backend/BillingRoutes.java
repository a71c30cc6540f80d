/*
 * Stands in for the game backend's billing service (server side of analytics.bridge.EventManager, path /bridge/):
 * tells product lists, creates orders, verifies in-app purchases and subscriptions, consumes orders. Each request
 * is told apart by what it carries ({types}, {itemId}, {entry}, {payload}, {id}); the products are the ones handed
 * to addProduct. Replies are {code, message, data}.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingRoutes {
    /** product id (Play sku) -> [item id, featured(subscription) 1 / pinned(in-app) 0] */
    private final Map<String, long[]> products = new LinkedHashMap<>();
    /** created orders: order id -> item id */
    public final Map<Long, Long> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** purchase JSON of each verified in-app purchase and subscription, in arrival order */
    public final List<String> verifiedInApp = Collections.synchronizedList(new ArrayList<>());
    public final List<String> verifiedSubscriptions = Collections.synchronizedList(new ArrayList<>());
    /** consumed order ids */
    public final List<Long> consumed = Collections.synchronizedList(new ArrayList<>());
    private long nextOrderId = 1000;
    /** while set, verifications are answered "unavailable" (code 5), as when the store's server cannot be reached */
    public volatile boolean verifyUnavailable;
    /** purchase JSON of each verification answered "unavailable" */
    public final List<String> refused = Collections.synchronizedList(new ArrayList<>());

    public BillingRoutes(GameBackend backend) {
        backend.route("/bridge/", this::handle);
    }

    public synchronized void addProduct(long itemId, String productId, boolean subscription) {
        products.put(productId, new long[]{itemId, subscription ? 1 : 0});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = answer(request).toString();
        } catch (Exception e) {
            reply = "{\"code\":400,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(JSONObject request) throws JSONException {
        if (request.has("entry")) {
            return verify(request.getJSONObject("entry").getString("json"), verifiedInApp);
        }
        if (request.has("payload")) {
            return verify(request.getJSONObject("payload").getString("json"), verifiedSubscriptions);
        }
        if (request.has("types")) {
            JSONArray pinned = new JSONArray();
            JSONArray featured = new JSONArray();
            for (Map.Entry<String, long[]> product : products.entrySet()) {
                JSONObject link = new JSONObject().put("id", product.getValue()[0])
                        .put("label", new JSONObject().put("productId", product.getKey()));
                (product.getValue()[1] == 1 ? featured : pinned).put(link);
            }
            return ok(new JSONObject().put("pinned", pinned).put("featured", featured));
        }
        if (request.has("itemId")) {
            long itemId = request.getLong("itemId");
            for (long[] product : products.values()) {
                if (product[0] == itemId) {
                    long orderId = nextOrderId++;
                    orders.put(orderId, itemId);
                    return ok(new JSONObject().put("orderId", orderId).put("itemId", itemId));
                }
            }
            return error(1, "unknown item " + itemId);
        }
        if (request.has("id")) {
            long id = request.getLong("id");
            if (!orders.containsKey(id) || consumed.contains(id)) {
                return error(2, "no order to consume " + id);
            }
            consumed.add(id);
            return ok(new JSONObject().put("id", id));
        }
        return error(400, "unknown request");
    }

    private JSONObject verify(String purchaseJson, List<String> verified) throws JSONException {
        if (verifyUnavailable) {
            refused.add(purchaseJson);
            return error(5, "verification unavailable");
        }
        String productId = new JSONObject(purchaseJson).optString("productId");
        if (!products.containsKey(productId)) {
            return error(3, "unknown product " + productId);
        }
        verified.add(purchaseJson);
        return ok(new JSONObject().put("productId", productId));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "ok").put("data", data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }
}
