// Stand-in for the RX ad server (settings, ad requests, sdk_analytics/crash POSTs, tracking pixels, creatives), reached
// through the rx.server redirect of the NoHttp/Glide/ExoPlayer stand-ins: <rx.server>/<host>.example/<path>.
// It answers only from the data handed to it.
package rxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RxServer {
    private final HttpServer server;
    private final Map<String, String> offers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private volatile String settings;
    private volatile long delayMs;

    public RxServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the SDK's stand-in HTTP layer at this server. */
    public RxServer install() {
        System.setProperty("rx.server", url());
        return this;
    }

    /** The "data" object of the settings reply; without it the reply is status 0. */
    public RxServer settings(String dataJson) {
        settings = dataJson;
        return this;
    }

    /** The offers (JSON array) answered to ad requests of this ad type and unit; without them the array is empty. */
    public RxServer offers(int adType, String unitId, String offersJson) {
        offers.put(adType + "/" + unitId, offersJson);
        return this;
    }

    /** A creative served at http(s)://host.example/path, e.g. file("ad.adsdk.example/img/a.png", bytes). */
    public RxServer file(String hostAndPath, byte[] bytes) {
        files.put("/" + hostAndPath, bytes);
        return this;
    }

    /** Holds each ad reply this long. */
    public RxServer delay(long ms) {
        delayMs = ms;
        return this;
    }

    /** Every request so far, as "METHOD /host.example/path body". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public int count(String prefix) {
        int n = 0;
        for (String r : requests()) {
            if (r.startsWith(prefix)) n++;
        }
        return n;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (requests) {
            requests.add(ex.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        }
        byte[] out;
        String type = "application/json";
        if (path.startsWith("/settings.")) {
            out = (settings == null ? "{\"status\":0,\"msg\":\"no settings\"}"
                    : "{\"status\":1,\"msg\":\"ok\",\"data\":" + settings + "}").getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/ad/v1/request")) {
            Map<String, String> form = form(body);
            String data = offers.get(form.get("ad_type") + "/" + form.get("unit_id"));
            out = ("{\"status\":1,\"msg\":\"ok\",\"data\":" + (data == null ? "[]" : data) + "}").getBytes(StandardCharsets.UTF_8);
            if (delayMs > 0) {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException ignored) {
                }
            }
        } else if (files.containsKey(path)) {
            out = files.get(path);
            type = "application/octet-stream";
        } else if ("POST".equals(ex.getRequestMethod())) {
            out = "ok".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else {
            out = new byte[0];
            type = "image/gif";
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
