/*
 * Shows an offer's end card as a web page that fills this view and reports end-card events to the
 * tracker. Construction takes a web view from WebViewPool for offer.endCard, adds it and registers
 * a page listener. The first finished page load reports the end card, routes clicks to an ad-click
 * report and schedules a close button after a configured delay. Detaching from the window hands
 * the web view back to WebViewPool.recycle, so the view should not be reused after that.
 */
package com.alrebex.playercommon.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.view.Gravity
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import com.alrebex.adlibrary.web.WebViewPool
import com.alrebex.adlibrary.web.listener.RWebViewClickListener
import com.alrebex.adlibrary.web.listener.WebClientListener
import com.alrebex.adlibrary.web.webview.RBaseWebView
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.open.R
import com.alrebex.playercommon.business.AbstractVideoAdTracker
import com.alrebex.rcommonlib.ext.dpToPx
import com.alrebex.rcommonlib.utils.RXLogUtil

@SuppressLint("ViewConstructor")
class InteractiveView(
    private val activity: Activity,
    private val offer: OfferVideo,
    private val callback: AbstractVideoAdTracker?
) : FrameLayout(activity) {

    /**
     * Looked up on first use; when the unit id has no setting, the default reward-video setting is
     * used instead.
     */
    private val settingLazy: Setting by lazy {
        val setting = SettingRepository.getSettingByUnitId(offer.unitId)
        setting ?: SettingRepository.getDefaultRewardVideoSetting()
    }
    /**
     * Must stay declared above init, since Kotlin runs initializers in order and loadEndCard would
     * otherwise see an uninitialized web view.
     */
    private val webView: RBaseWebView = WebViewPool.loadUrl(offer.endCard)
    /**
     * Guards the one-time setup in onPageFinished; it is never reset, so later page loads do not
     * repeat it.
     */
    private var showEndCard = false

    init {
        loadEndCard()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WebViewPool.recycle(webView)
    }

    private fun addCloseButton() {
        val setting = settingLazy
        // Position 0 means no close button. 2 puts it top-end, 3 bottom-end and 4 bottom-start;
        // any other value keeps FrameLayout's default top-start gravity.
        if (setting.closeButtonPos == 0) {
            return
        }

        val buttonSize = dpToPx(context, 40f)
        val imageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_rsdk_back)
            contentDescription = "Close"
            // Reports onClose before finishing the activity.
            setOnClickListener { 
                callback?.onClose(offer)
                activity.finish() 
            }
        }

        val params = LayoutParams(buttonSize, buttonSize).apply {
            val margin = dpToPx(context, 30f)
            val top = dpToPx(context, 40f)
            setMargins(margin, top, margin, top)
            when (setting.closeButtonPos) {
                2 -> gravity = Gravity.END
                3 -> gravity = Gravity.BOTTOM or Gravity.END
                4 -> gravity = Gravity.BOTTOM or Gravity.START
            }
        }

        addView(imageView, params)
    }

    private fun setupWebViewClick() {
        callback?.onEndCard(offer)
        webView.setWebViewClickable(false)
        webView.setRWebViewClickListener(object : RWebViewClickListener {
            override fun onWebViewClick() {
                RXLogUtil.d("on end card h5 click")
                callback?.onAdClick(offer) {}
            }
        })
    }

    private fun loadEndCard() {
        addView(webView, LayoutParams(
            LayoutParams.MATCH_PARENT, 
            LayoutParams.MATCH_PARENT
        ))
        webView.show()
        // Clickable while loading; setupWebViewClick turns this off once the page has finished,
        // and clicks then arrive through the RWebViewClickListener.
        webView.setWebViewClickable(true)

        webView.addCustomWebViewClientListeners(object : WebClientListener {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!showEndCard) {
                    showEndCard = true
                    setupWebViewClick()
                    // Delay is closeButtonDelayTime seconds converted to milliseconds, so 5 gives
                    // 5000 ms; posting on the web view runs it on the UI thread.
                    webView.postDelayed({
                        addCloseButton()
                    }, settingLazy.closeButtonDelayTime * 1000L)
                }
            }

            // Load errors are ignored, so without a finished page no close button is ever added.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
            }

            override fun onLoadResource(view: WebView?, url: String?) {}
        })
    }
}
