// Stand-in for VasSonic's SonicSessionClient (shaded into com.alrebex.rcommonlib.sonic.sdk): the WebView side of a session.
package com.alrebex.rcommonlib.sonic.sdk;

import android.os.Bundle;

import java.util.HashMap;

public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The WebView is ready: the session delivers the page as soon as it has it. */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    /** A resource the WebView asks for; null lets the WebView load it itself. */
    public Object requestResource(String url) {
        return null;
    }

    /** The WebView finished the page; this stand-in has nothing left to do then. */
    public void pageFinish(String url) {
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding,
                                                      String historyUrl, HashMap<String, String> headers);
}
