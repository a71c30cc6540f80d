package com.alrebex.adlibrary.web.engine

import android.os.Bundle
import android.webkit.WebView
import com.alrebex.rcommonlib.sonic.sdk.SonicSessionClient
import java.util.HashMap

class SonicSessionClientImpl : SonicSessionClient() {

    private var webView: WebView? = null

    fun bindWebView(webView: WebView) {
        this.webView = webView
    }

    override fun loadUrl(url: String?, extraData: Bundle?) {
        webView?.loadUrl(url ?: return)
    }

    override fun loadDataWithBaseUrlAndHeader(
        baseUrl: String?, data: String?, mimeType: String?, encoding: String?,
        historyUrl: String?, headers: HashMap<String, String>?
    ) {
        webView?.loadDataWithBaseURL(baseUrl, data ?: return, mimeType, encoding, historyUrl)
    }
}
