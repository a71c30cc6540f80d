/*
 * Loads pages in a WebView through a Sonic session. buildSessionConfig prepares the session
 * settings, preload creates a session for a URL with them, binds a SonicSessionClientImpl and
 * exposes it to page JavaScript as "sonic", and show then either hands the WebView to that client
 * or falls back to a plain loadUrl. While a session exists, resource requests go to its client
 * through interceptUrl, and page completion is reported to it from onPageFinished. When
 * cacheEnabled is set, cache reads come back empty and every Sonic connection is served from a
 * bundled asset by LocalAssetConnection instead of the network.
 */
package com.alrebex.adlibrary.web.webview.sonic

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.alrebex.Const
import com.alrebex.adlibrary.web.engine.SonicSessionClientImpl
import com.alrebex.adlibrary.web.javascript.SonicJavaScriptInterface
import com.alrebex.adlibrary.web.listener.WebClientListener
import com.alrebex.adlibrary.web.webview.RBaseWebView
import com.alrebex.rcommonlib.sonic.sdk.SonicEngine
import com.alrebex.rcommonlib.sonic.sdk.SonicSession
import com.alrebex.rcommonlib.sonic.sdk.SonicSessionConfig
import com.alrebex.rcommonlib.sonic.sdk.SonicSessionConnection
import com.alrebex.rcommonlib.sonic.sdk.SonicSessionConnectionInterceptor
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection

class RSonicWebView : RBaseWebView, WebClientListener {

    companion object {
        const val TAG = "RSonicWebView"
    }

    private lateinit var sessionConfigBuilder: SonicSessionConfig.Builder
    private var session: SonicSession? = null
    private var webEngine: SonicSessionClientImpl? = null
    private var url = ""
    private var cacheEnabled = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    )

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // A null request still reaches interceptUrl, as the string "null", because toString on a
        // null URL yields that text.
        return interceptUrl(view, request?.url.toString())
    }

    override fun loadHtml(pHtml: String) {
        // The HTML is passed inline with no base URL, so the Sonic session is not involved in this
        // load.
        getWebView().loadData(pHtml, "text/html", "utf-8")
    }

    override fun interceptUrl(view: WebView?, url: String?): WebResourceResponse? {
        if (Const.DebugConfig.debug) {
            println("url --> $url")
        }
        // Without a session or client the result is null, which lets the WebView fetch the
        // resource itself.
        return session?.sessionClient?.requestResource(url) as WebResourceResponse?
    }

    override fun buildSessionConfig() {
        val builder = SonicSessionConfig.Builder()
        builder.setSupportLocalServer(true)
        // Without cacheEnabled the builder keeps Sonic's default cache and connection behaviour,
        // adding only local-server support.
        if (cacheEnabled) {
            builder.setCacheInterceptor(EmptyCacheInterceptor())
            // 指定SonicSdk的HttpConnection实现类,通过资源文件获取模板数据
            builder.setConnectionInterceptor(object : SonicSessionConnectionInterceptor() {
                override fun getConnection(
                    session: SonicSession?,
                    intent: Intent?
                ): SonicSessionConnection {
                    return LocalAssetConnection(
                        context,
                        session,
                        intent
                    )
                }
            })
        }
        // preload reads this lateinit field, so this method must run before preload or that call
        // throws UninitializedPropertyAccessException.
        sessionConfigBuilder = builder
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun configureWebView() {
        with(getWebView()) {
            settings.javaScriptEnabled = true
            // Clears any interface registered under that name now that JavaScript is enabled.
            removeJavascriptInterface("searchBoxJavaBridge_")
        }
    }

    override fun show() {
        // A blank url means preload has not yet accepted a URL.
        if (url.isBlank()) {
            if (Const.DebugConfig.debug) {
                Log.w(TAG, "url is blank, please preload first!")
            }
            return
        }
        // When preload built a client, the client drives the load and the early return skips
        // loadUrl.
        webEngine?.run {
            bindWebView(getWebView())
            clientReady()
            return
        }
        // Reached when preload stored a URL but no client was created, for example because
        // createSession returned null.
        getWebView().loadUrl(url)
    }

    override fun preload(pUrl: String) {
        if (pUrl.isBlank()) {
            if (Const.DebugConfig.debug) {
                Log.w(TAG, "url is blank, please check it!")
            }
            return
        }
        // The URL is stored before the session is created, so show can still load it directly if
        // session creation fails.
        url = pUrl
        // a second preload replaces the session of the first
        session?.destroy()
        val tSession = SonicEngine.getInstance()
            .createSession(
                url,
                sessionConfigBuilder.build()
            )
        tSession?.run {
            webEngine = SonicSessionClientImpl()
            bindClient(webEngine)
            with(getWebView()) {
                // Page scripts reach the session client through the "sonic" object, and the
                // current time is recorded when the interface is created.
                addJavascriptInterface(
                    SonicJavaScriptInterface(
                        webEngine as SonicSessionClientImpl,
                        System.currentTimeMillis(), -1L
                    ), "sonic"
                )
            }
        }
        session = tSession
    }

    override fun release() {
        super.release()
        // Destroy the Sonic session along with the view.
        session?.destroy()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Lets the session client know which page finished loading.
        session?.sessionClient?.pageFinish(url)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }

    override fun onLoadResource(view: WebView?, url: String?) {
    }

    /**
     * The view acts as its own listener for page and resource callbacks.
     */
    override fun getLocalWebViewClientListener(): WebClientListener {
        return this
    }

    private class LocalAssetConnection(context: Context, session: SonicSession?, intent: Intent?) :
        SonicSessionConnection(session, intent) {

        /**
         * The weak reference keeps this connection from holding the Context alive, and a Context
         * that has been collected makes the connection fail.
         */
        private val contextRef = WeakReference<Context>(context)

        protected fun openLocalStream(): Int {
            // The result is -1 on failure and 0 once the asset stream is open, and internalConnect
            // returns it unchanged.
            var code = -1
            val context: Context = contextRef.get() ?: return code
            try {
                val assetManager: AssetManager = context.assets
                val stream: InputStream = assetManager.open("rsdksonic-demo-index.html")
                // The stream is stored in the inherited responseStream field, which disconnect
                // closes and openResponseStream returns.
                responseStream = BufferedInputStream(stream)
                code = 0
            } catch (ignored: Throwable) {
            }
            return code
        }

        override fun disconnect() {
            try {
                responseStream?.close()
            } catch (ignored: IOException) {
            }
        }

        /**
         * The fixed answers here and below (no headers, HTTP 200, blank header values) make every
         * local load look like a successful response.
         */
        override fun getResponseHeaderFields(): MutableMap<String, MutableList<String>> {
            return HashMap(0)
        }

        override fun getResponseCode(): Int {
            return HttpURLConnection.HTTP_OK
        }

        override fun getResponseHeaderField(key: String): String {
            return ""
        }

        protected fun getETag(): String {
            // The ETag is the same fixed value for every request.
            return "eTag"
        }

        protected fun openResponseStream(): BufferedInputStream {
            return responseStream
        }

        /**
         * Connecting means opening the bundled asset and never touches the network.
         */
        override fun internalConnect(): Int {
            return openLocalStream()
        }

        override fun internalGetCustomHeadFieldEtag(): String {
            return getETag()
        }

        override fun internalGetResponseStream(): BufferedInputStream {
            return openResponseStream()
        }
    }
}
