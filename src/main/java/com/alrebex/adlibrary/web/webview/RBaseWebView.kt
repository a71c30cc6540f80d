package com.alrebex.adlibrary.web.webview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.alrebex.adlibrary.web.javascript.JsBridgeBase
import com.alrebex.adlibrary.web.listener.RWebViewClickListener
import com.alrebex.adlibrary.web.listener.WebChromeListener
import com.alrebex.adlibrary.web.listener.WebClientListener

/**
 * A FrameLayout holding a WebView and a loading bar. Page events go to the subclass's own listener, the one set
 * with setClientListener and the custom ones; while the WebView is not clickable a tap on it is reported as a
 * click of the whole view.
 */
abstract class RBaseWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val webView = WebView(context)
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private var chromeListener: WebChromeListener? = null
    private var clientListener: WebClientListener? = null
    private val customClientListeners = mutableListOf<WebClientListener>()
    private var jsBridge: JsBridgeBase? = null
    private var clickListener: RWebViewClickListener? = null
    private var webViewClickable = true

    init {
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        progressBar.visibility = GONE
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                clientListeners().forEach { it.onPageStarted(view, url, favicon) }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                clientListeners().forEach { it.onPageFinished(view, url) }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                clientListeners().forEach { it.onReceivedError(view, request, error) }
            }

            override fun onReceivedHttpError(
                view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
            ) {
                clientListeners().forEach { it.onReceivedHttpError(view, request, errorResponse) }
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                clientListeners().forEach { it.onLoadResource(view, url) }
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
                this@RBaseWebView.shouldInterceptRequest(view, request)
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                chromeListener?.onConsoleMessage(consoleMessage)
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                chromeListener?.onProgressChanged(view, newProgress)
            }
        }
        configureWebView()
    }

    private fun clientListeners(): List<WebClientListener> =
        listOfNotNull(getLocalWebViewClientListener(), clientListener) + customClientListeners

    abstract fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?

    abstract fun interceptUrl(view: WebView?, url: String?): WebResourceResponse?

    abstract fun loadHtml(pHtml: String)

    abstract fun buildSessionConfig()

    abstract fun configureWebView()

    abstract fun preload(pUrl: String)

    abstract fun show()

    abstract fun getLocalWebViewClientListener(): WebClientListener?

    open fun release() {
        webView.stopLoading()
        jsBridge?.let { webView.removeJavascriptInterface(it.getBridgeName()) }
        jsBridge = null
    }

    fun getWebView(): WebView = webView

    fun loadHtmlData(html: String) {
        loadHtml(html)
    }

    fun loadPageUrl(url: String) {
        buildSessionConfig()
        preload(url)
    }

    /** Makes the view ready for reuse from the pool: detached, released and without listeners. */
    fun reset() {
        (parent as? ViewGroup)?.removeView(this)
        release()
        chromeListener = null
        clientListener = null
        customClientListeners.clear()
        clickListener = null
        webViewClickable = true
        hideLoading()
    }

    fun setChromeListener(listener: WebChromeListener?) {
        chromeListener = listener
    }

    fun setClientListener(listener: WebClientListener?) {
        clientListener = listener
    }

    fun addCustomWebViewClientListeners(listener: WebClientListener) {
        customClientListeners.add(listener)
    }

    fun setJsBridge(bridge: JsBridgeBase) {
        jsBridge = bridge
        webView.addJavascriptInterface(bridge, bridge.getBridgeName())
    }

    fun setProgress(progress: Int) {
        progressBar.progress = progress
    }

    fun showLoading() {
        progressBar.visibility = VISIBLE
    }

    fun hideLoading() {
        progressBar.visibility = GONE
    }

    fun setWebViewClickable(clickable: Boolean) {
        webViewClickable = clickable
    }

    fun setRWebViewClickListener(listener: RWebViewClickListener?) {
        clickListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean =
        !webViewClickable || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (webViewClickable) {
            return super.onTouchEvent(event)
        }
        if (event?.action == MotionEvent.ACTION_UP) {
            clickListener?.onWebViewClick()
        }
        return true
    }
}
