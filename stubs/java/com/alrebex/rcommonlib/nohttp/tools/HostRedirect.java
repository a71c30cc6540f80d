// Stand-in helper of the shaded NoHttp/Glide stand-ins: sends the SDK's fixed https://*.example hosts to the
// local RX stand-in server named by the system property "rx.server" (e.g. http://127.0.0.1:PORT).
package com.alrebex.rcommonlib.nohttp.tools;

import android.net.Uri;

public final class HostRedirect {
    public static final String PROPERTY = "rx.server";

    private HostRedirect() {
    }

    public static String redirect(String url) {
        String server = System.getProperty(PROPERTY);
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !host.endsWith(".example")) {
            return url;
        }
        String rest = url.substring(url.indexOf(host) + host.length());
        int port = uri.getPort();
        if (port != -1) {
            rest = rest.substring(String.valueOf(port).length() + 1);
        }
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + "/" + host + rest;
    }
}
