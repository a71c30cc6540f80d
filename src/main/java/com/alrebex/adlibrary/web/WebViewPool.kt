package com.alrebex.adlibrary.web

import com.alrebex.SdkHolder
import com.alrebex.adlibrary.web.engine.SonicRuntimeImpl
import com.alrebex.adlibrary.web.webview.RBaseWebView
import com.alrebex.adlibrary.web.webview.sonic.RSonicWebView
import com.alrebex.rcommonlib.sonic.sdk.SonicConfig
import com.alrebex.rcommonlib.sonic.sdk.SonicEngine
import java.util.concurrent.ConcurrentHashMap

/**
 * A pool for managing WebViews, allocating them for use, and recycling them.
 * A fixed number of WebViews is created up front and kept for reuse; extra views are created on demand
 * and dropped again when recycled while the pool holds more than that number.
 */
object WebViewPool {

    // Number of WebViews created up front and kept in the pool for reuse
    const val POOL_SIZE = 3

    // Mapping WebView to its current availability status
    val webViews: ConcurrentHashMap<RBaseWebView, Status> = ConcurrentHashMap()

    // Lock object for thread-safe access
    private val lock = Any()

    // Enum for WebView status
    enum class Status {
        FREE, WORKING
    }

    /**
     * Runs once, on first use of the pool, so SdkHolder must already hold a context. The Sonic
     * engine is created before any RSonicWebView is built.
     */
    init {
        // Initialize Sonic SDK if not already initialized
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(SonicRuntimeImpl(SdkHolder.getInstance().context), SonicConfig.Builder().build())
        }
        // Initialize the pool with pre-defined number of WebViews as FREE
        for (i in 0 until POOL_SIZE) {
            createView(Status.FREE)
        }
    }

    /**
     * Obtain an available WebView from the pool.
     * If no free WebView is found, create a new one.
     */
    private fun obtain(): RBaseWebView {
        // Finding a FREE view and marking it WORKING happen under one lock, so two callers never
        // receive the same view.
        synchronized(lock) {
            // Find and return an available WebView
            for ((webView, status) in webViews) {
                if (status == Status.FREE) {
                    // Changing the value of an existing key while iterating a ConcurrentHashMap
                    // does not throw.
                    webViews[webView] = Status.WORKING
                    return webView
                }
            }
            // Create a new WebView if none are free
            return createView(Status.WORKING)
        }
    }

    /**
     * Load HTML content into an available WebView and mark it as WORKING.
     */
    fun loadHtml(pHtml: String): RBaseWebView {
        val webView = obtain()
        webView.loadHtmlData(pHtml)
        return webView
    }

    /**
     * Recycle a WebView and mark it as FREE for reuse.
     * If the pool exceeds its limit, remove the WebView instead.
     */
    fun recycle(pWebView: RBaseWebView) {
        synchronized(lock) {
            // Size counts FREE and WORKING views together. With the 3 premade views busy and a 4th
            // made on demand, size is 4, so whichever view comes back first is dropped unreset,
            // leaving 3.
            if (webViews.size > POOL_SIZE) {
                // Remove excess WebView if the pool is over-sized
                webViews.remove(pWebView)
            } else {
                // Mark the WebView as FREE after resetting it
                pWebView.reset()
                // A view not already in the map is added here as FREE.
                webViews[pWebView] = Status.FREE
            }
        }
    }

    /**
     * Load a URL into an available WebView and mark it as WORKING.
     */
    fun loadUrl(pUrl: String): RBaseWebView {
        val webView = obtain()
        webView.loadPageUrl(pUrl)
        return webView
    }

    /**
     * Create a new WebView and add it to the pool with a specified status.
     */
    private fun createView(pStatus: Status): RBaseWebView {
        val context = SdkHolder.getInstance().context
        val webView = RSonicWebView(context)
        webViews[webView] = pStatus
        return webView
    }
}
