/*
 * Stands in for the game backend (server side of analytics.EventUploader): register answers the user's last
 * stored sequence number, event upload stores the events a request carries and reports refused ones
 * (status -1), config answers what the test or launcher hands it. Other parts add their routes with route().
 * Runs on 127.0.0.1, free port.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameBackend {

    private final HttpServer server;
    /** query parameters of each register request */
    public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());
    /** body of each upload request */
    public final List<JSONObject> uploads = Collections.synchronizedList(new ArrayList<>());
    /** events stored, in arrival order */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<Long, Long> lastSeqByUid = new HashMap<>();
    private final Set<String> refuseOnce = new HashSet<>();
    private volatile int failStatus;
    /** reply of the config request ({code, data:{updatedAt (uid), slug (token), setting, parent}}), as handed in */
    public volatile String config = "{\"code\":1,\"message\":\"no config\"}";

    public GameBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::events);
        server.createContext("/bridge/config", exchange -> reply(exchange, 200, config));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** the next upload carrying an event of this name gets it back as failed (status -1) */
    public synchronized void refuseOnce(String name) {
        refuseOnce.add(name);
    }

    /** answer uploads with this HTTP status (0: normal answers again) */
    public void failUploads(int status) {
        failStatus = status;
    }

    public void close() {
        server.stop(0);
    }

    private void events(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                register(exchange);
            } else if (failStatus != 0) {
                reply(exchange, failStatus, "");
            } else {
                upload(exchange);
            }
        } catch (Exception e) {
            reply(exchange, 400, String.valueOf(e));
        }
    }

    private synchronized void register(HttpExchange exchange) throws Exception {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        registrations.add(query);
        long uid = Long.parseLong(query.getOrDefault("uid", "0"));
        if (uid <= 0 || query.getOrDefault("token", "").isEmpty()) {
            reply(exchange, 200, new JSONObject().put("code", 1).put("message", "no user").toString());
            return;
        }
        JSONObject data = new JSONObject().put("time", lastSeqByUid.getOrDefault(uid, 0L));
        reply(exchange, 200, new JSONObject().put("code", 0).put("data", data).toString());
    }

    private synchronized void upload(HttpExchange exchange) throws Exception {
        JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        uploads.add(body);
        long uid = body.optLong("uid");
        if (uid <= 0 || body.optString("token").isEmpty()) {
            reply(exchange, 200, new JSONObject().put("code", 1).put("message", "no user").toString());
            return;
        }
        JSONArray sent = new JSONArray(body.getString("events"));
        JSONArray failed = new JSONArray();
        long serverSeq = lastSeqByUid.getOrDefault(uid, 0L);
        for (int i = 0; i < sent.length(); i++) {
            JSONObject event = sent.getJSONObject(i);
            if (refuseOnce.remove(event.getString("name"))) {
                failed.put(new JSONObject().put("seq", event.getLong("seq")).put("status", -1));
            } else {
                events.add(event);
                serverSeq = Math.max(serverSeq, event.getLong("seq"));
            }
        }
        lastSeqByUid.put(uid, serverSeq);
        JSONObject data = new JSONObject().put("serverSeq", serverSeq).put("msg", "ok").put("failed", failed);
        reply(exchange, 200, new JSONObject().put("code", 0).put("data", data).toString());
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
