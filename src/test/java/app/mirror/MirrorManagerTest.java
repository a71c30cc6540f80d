package app.mirror;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import analytics.AppContext;
import app.net.Response;

@RunWith(RobolectricTestRunner.class)
public class MirrorManagerTest {
    private HttpServer server;
    private String base;
    private final List<String> results = new ArrayList<>();

    private final MirrorManager.Listener listener = new MirrorManager.Listener() {
        public void onSuccess(DownloadCall call, Response response) {
            results.add(call.url.substring(base.length()) + " " + new String(response.body()));
        }

        public void onAllFailed() {
            results.add("all failed");
        }
    };

    // "/ok/<delay ms>" answers its own path after the delay; anything else is a 404
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                try {
                    String path = exchange.getRequestURI().getPath();
                    boolean ok = path.startsWith("/ok/");
                    if (ok) Thread.sleep(Long.parseLong(path.substring(4)));
                    byte[] body = path.getBytes();
                    exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void run(String... paths) throws InterruptedException {
        results.clear();
        String[] urls = new String[paths.length];
        for (int i = 0; i < paths.length; i++) urls[i] = base + paths[i];
        MirrorManager.getInstance().configure(urls, listener);
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void parallelFirstThenSequentialThenAllFailed() throws Exception {
        run("/missing", "/ok/600", "/ok/0");
        assertEquals("[/ok/0 /ok/0]", results.toString());

        // within the retry window the mirrors are tried one after another, the earlier winner first
        run("/ok/300", "/ok/0");
        assertEquals("[/ok/0 /ok/0]", results.toString());

        run("/missing", "/gone");
        assertEquals("[all failed]", results.toString());
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("[all failed]", results.toString());
    }
}
