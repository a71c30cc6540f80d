// Stand-in for VasSonic's SonicSession (shaded into com.alrebex.rcommonlib.sonic.sdk): fetches the page as soon as
// it is made (from the cache interceptor, else through the connection the config supplies, else HTTP) and hands it
// to the bound client once the client is ready; when the fetch fails the client loads the URL itself.
package com.alrebex.rcommonlib.sonic.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class SonicSession {
    final String url;
    final SonicSessionConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SonicSessionClient sessionClient;
    private String pageData;
    private boolean fetched;
    private boolean clientReady;
    private boolean delivered;
    private boolean destroyed;

    SonicSession(String url, SonicSessionConfig config) {
        this.url = url;
        this.config = config;
        new Thread(this::fetch, "SonicSession").start();
    }

    private void fetch() {
        String data = config.cacheInterceptor != null ? config.cacheInterceptor.getCacheData(this) : null;
        if (data == null || data.isEmpty()) {
            data = null;
            SonicSessionConnection connection = SonicSessionConnectionInterceptor.getSonicSessionConnection(this, new Intent());
            try {
                if (connection.connect() == 0 && connection.getResponseCode() == 200) {
                    InputStream stream = connection.getResponseStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int read; (read = stream.read(buffer)) >= 0; ) {
                        bytes.write(buffer, 0, read);
                    }
                    data = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                }
            } catch (IOException | RuntimeException ignored) {
                data = null;
            } finally {
                connection.disconnect();
            }
        }
        String page = data;
        mainHandler.post(() -> {
            pageData = page;
            fetched = true;
            deliver();
        });
    }

    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    boolean onClientReady() {
        clientReady = true;
        deliver();
        return true;
    }

    private void deliver() {
        if (!clientReady || !fetched || delivered || destroyed || sessionClient == null) {
            return;
        }
        delivered = true;
        if (pageData != null) {
            sessionClient.loadDataWithBaseUrlAndHeader(url, pageData, "text/html", "utf-8", url, new HashMap<>());
        } else {
            sessionClient.loadUrl(url, null);
        }
    }

    public void destroy() {
        destroyed = true;
        sessionClient = null;
    }
}
