// Stand-in for VasSonic's SonicSessionConnection (shaded into com.alrebex.rcommonlib.sonic.sdk): internalConnect()
// connects (0 = ok), internalGetCustomHeadFieldEtag() names the ETag header, internalGetResponseStream() opens the
// response stream. The default one speaks HTTP.
package com.alrebex.rcommonlib.sonic.sdk;

import android.content.Intent;

import com.alrebex.rcommonlib.nohttp.tools.HostRedirect;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public abstract class SonicSessionConnection {
    protected final SonicSession session;
    protected final Intent intent;
    protected BufferedInputStream responseStream;

    public SonicSessionConnection(SonicSession session, Intent intent) {
        this.session = session;
        this.intent = intent;
    }

    public synchronized int connect() {
        return internalConnect();
    }

    public synchronized BufferedInputStream getResponseStream() {
        if (responseStream == null) {
            responseStream = internalGetResponseStream();
        }
        return responseStream;
    }

    public abstract void disconnect();

    public abstract int getResponseCode();

    public abstract Map<String, List<String>> getResponseHeaderFields();

    public abstract String getResponseHeaderField(String key);

    protected abstract int internalConnect();

    protected abstract String internalGetCustomHeadFieldEtag();

    protected abstract BufferedInputStream internalGetResponseStream();

    public static class SessionConnectionDefaultImpl extends SonicSessionConnection {
        private HttpURLConnection connection;

        public SessionConnectionDefaultImpl(SonicSession session, Intent intent) {
            super(session, intent);
        }

        @Override
        protected int internalConnect() {
            try {
                connection = (HttpURLConnection) new URL(HostRedirect.redirect(session.url)).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(15000);
                connection.connect();
                return 0;
            } catch (IOException e) {
                return -1;
            }
        }

        @Override
        protected String internalGetCustomHeadFieldEtag() {
            return "eTag";
        }

        @Override
        protected BufferedInputStream internalGetResponseStream() {
            try {
                return new BufferedInputStream(connection.getInputStream());
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void disconnect() {
            if (connection != null) connection.disconnect();
        }

        @Override
        public int getResponseCode() {
            try {
                return connection.getResponseCode();
            } catch (IOException e) {
                return -1;
            }
        }

        @Override
        public Map<String, List<String>> getResponseHeaderFields() {
            return connection.getHeaderFields();
        }

        @Override
        public String getResponseHeaderField(String key) {
            return connection.getHeaderField(key);
        }
    }
}
