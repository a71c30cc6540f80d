/*
 * Renders one banner offer as an Android view and reports its lifecycle through a presenter. A
 * caller sets a listener, then calls render on the main thread. Render inflates a large or small
 * template chosen by template id, and fills it either with a WebView that loads the offer's adm
 * markup or with native image and text views. Native content reports render success at once, while
 * adm content reports it only when the page finishes. Each time the window becomes visible, the
 * view tries to send one show callback once it is rendered; the first time, it also schedules a
 * close button after a delay set in the settings.
 */
package com.alrebex.banner

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferBanner
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.entity.Template
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.cache.database.repository.TemplateRepository
import com.alrebex.open.R
import com.alrebex.out.RXAdInfo
import com.alrebex.out.banner.RXBannerAd
import com.alrebex.out.banner.RXBannerEventListener
import com.alrebex.rcommonlib.ext.dpToPx
import com.alrebex.rcommonlib.ext.loadImage
import com.alrebex.rcommonlib.glide.Glide
import com.alrebex.rcommonlib.glide.load.resource.bitmap.RoundedCorners
import com.alrebex.rcommonlib.glide.request.RequestOptions
import com.alrebex.rcommonlib.tools.TaskRunner
import com.alrebex.rcommonlib.utils.isVisibleOnScreen

/**
 * Built only in code from a request id, an offer and a context; the annotation silences the lint
 * check for the missing standard view constructors.
 */
@SuppressLint("ViewConstructor")
internal class RXBannerView(
    private val mRequestId: String,
    private val mOfferBanner: OfferBanner,
    pContext: Context
) : ConstraintLayout(pContext), RXBannerAd {

    /**
     * Set once rendering succeeds, by initView for native content or by the WebView client for adm
     * content; render rejects later calls while it is true, and the show callback waits for it.
     */
    @Volatile
    private var hasRendered = false
    /**
     * Set by either WebView error callback and not cleared afterwards, so any error during the
     * load turns the next onPageFinished into a render failure.
     */
    private var hasRenderError = false
    /**
     * Stays uninitialized until render reaches initView, which is why the delayed close-button
     * task checks isInitialized before using it.
     */
    private lateinit var mRootView: ViewGroup
    private val mAdInfo by lazy { RXAdInfo(mOfferBanner.unitId) }
    /**
     * Checked before posting a show attempt; set only when callBackShown actually finds the view
     * on screen.
     */
    private var hasCallbackShown = false
    /**
     * Kept so the close button can destroy the adm WebView when the banner is removed.
     */
    private var mAdmWebView: WebView? = null


    /**
     * Lazy because it needs mTemplate; the template id is passed as a string along with the
     * request id.
     */
    private val mPresenter: BannerPresenter by lazy {
        BannerPresenter(mRequestId, mTemplate.templateId.toString())
    }


    /**
     * Falls back to the default banner setting when the unit id has none; supplies the
     * close-button position and delay.
     */
    private val mSetting: Setting by lazy {
        SettingRepository.getSettingByUnitId(mOfferBanner.unitId) ?: SettingRepository.getDefaultBannerSetting()
    }


    /**
     * Notifies only if the view is on screen at the moment this runs; otherwise the flag stays
     * false so a later visibility change can try again.
     */
    private fun callBackShown() {
        if (isVisibleOnScreen()) {
            hasCallbackShown = true
            mPresenter.notifyShow(mOfferBanner, mAdInfo)
        }
    }

    /**
     * Prepends a viewport meta tag so the markup lays out at device width and scale 1, then lets
     * the page-load outcome drive render success or failure and turns every navigation into a
     * click.
     */
    private fun getAdmWebView(offerBanner: OfferBanner): WebView {
        val adm = "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width, initial-scale=1\">" + offerBanner.adm
        // Declared before construction so shouldOverrideUrlLoading in the client can reach the
        // WebView's context.
        var webView: WebView? = null
        webView = WebView(context).also {
            mAdmWebView = it
            it.webViewClient = object : WebViewClient() {
                private var isFirstLoad = true

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                }

                // Can fire more than once; hasRendered keeps success to a single report, while a
                // recorded error reports failure and resets hasRendered instead.
                override fun onPageFinished(view: WebView?, url: String?) {
                    if (hasRenderError) {
                        hasRendered = false
                        mPresenter.notifyRenderFailure(offerBanner, mAdInfo, RXError.AD_LOAD_TIMEOUT)
                    } else if (!hasRendered) {
                        hasRendered = true
                        mPresenter.notifyRenderSuccess(offerBanner, this@RXBannerView)
                        // Resolves to this banner view's visibility, revealing it once the page
                        // content is ready.
                        visibility = VISIBLE
                        // the window may have become visible while the page was loading
                        if (windowVisibility == View.VISIBLE && !hasCallbackShown) post { callBackShown() }
                    }
                }

                // On newer platforms this fires for subresources too, so one failed resource in
                // the page marks the whole render as failed.
                override fun onReceivedError(
                    view: WebView?, request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    hasRenderError = true
                }

                override fun onReceivedHttpError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    errorResponse: WebResourceResponse?
                ) {
                    hasRenderError = true
                }

                override fun onLoadResource(view: WebView?, url: String?) {
                }

                // Reports a click with false as the third argument, opens the URL with
                // ACTION_VIEW, and returns true so the WebView never navigates itself; a missing
                // handler app is swallowed after the click is already counted.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    mPresenter.notifyClick(offerBanner, mAdInfo, false)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    // Needed because the WebView's context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        webView?.context?.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                    return true
                }
            }
            // The page events above fire asynchronously after this returns, so render success for
            // adm content is reported later.
            it.loadData(adm, "text/html", "utf-8")
        }
        return webView
    }

    /**
     * Ids 10019 and 10020 use the large layout; every other id, including unknown ones, uses the
     * small one.
     */
    private fun getTemplateLayoutId(pTemplate: Template): Int {
        return when (pTemplate.templateId) {
            10019, 10020 -> R.layout.roulax_banner_large
            else -> R.layout.roulax_banner_small
        }
    }

    private fun initView() {
        // Inflating with this view as the attached root returns this view itself, so mRootView is
        // the banner; the close button later removes it from its parent and casts it to
        // ConstraintLayout on that basis.
        mRootView = LayoutInflater.from(context).inflate(getTemplateLayoutId(mTemplate), this@RXBannerView) as ViewGroup
        if (mOfferBanner.adm.isNotEmpty()) {
            mRootView.findViewById<ViewGroup>(R.id.roulax_layer_banner_adm).also {
                it.visibility = View.VISIBLE
                it.addView(
                    getAdmWebView(mOfferBanner),
                    LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                )
            }
        } else {
            // Only native content gets a root click listener; adm clicks come from the WebView's
            // navigation handler.
            mRootView.setOnClickListener { mPresenter.notifyClick(mOfferBanner, mAdInfo) }
            // Example: 10019 is large and single-image, 10020 large and normal, 10018 small and
            // normal, and any other id small and single-image.
            if (isSingleImage(mTemplate)) {
                mRootView.findViewById<ViewGroup>(R.id.roulax_layer_banner_single_img).visibility = View.VISIBLE
                val image = mRootView.findViewById<ImageView>(R.id.roulax_iv_single)
                image.loadImage(mOfferBanner.image)
            } else {
                // Only the large layout has an icon; with no icon, the text container's margins
                // become 0 except for 5 pixels at the end.
                if (getTemplateLayoutId(mTemplate) == R.layout.roulax_banner_large) {
                    val iconImg = mRootView.findViewById<ImageView>(R.id.roulax_iv_banner_icon)
                    if (mOfferBanner.icon.isEmpty()) {
                        iconImg.visibility = View.GONE
                        mRootView.findViewById<ViewGroup>(R.id.roulax_tv_container_banner).also {
                            val layoutParams: LayoutParams = (it.layoutParams as LayoutParams).also { layoutParams ->
                                layoutParams.setMargins(0, 0, 5, 0)
                            }
                            it.layoutParams = layoutParams
                        }
                    } else {
                        // Rounds the icon's corners with a radius of 3 pixels.
                        Glide.with(iconImg).load(mOfferBanner.icon).apply(RequestOptions.bitmapTransform(RoundedCorners(3))).into(iconImg)
                    }
                }

                mRootView.findViewById<View>(R.id.roulax_layer_banner_normal).visibility = View.VISIBLE
                val image = mRootView.findViewById<ImageView>(R.id.roulax_iv_banner_img)
                image.loadImage(mOfferBanner.image)
                mRootView.findViewById<TextView>(R.id.roulax_tv_banner_name).also {
                    it.text = mOfferBanner.title
                }
                mRootView.findViewById<TextView>(R.id.roulax_tv_banner_intro).also {
                    it.text = mOfferBanner.desc
                }
                mRootView.findViewById<TextView>(R.id.roulax_btn_banner_install).also {
                    it.text = mOfferBanner.cta
                }
            }
        }
        // Native content counts as rendered as soon as its views are filled; adm content waits for
        // onPageFinished instead.
        if (mOfferBanner.adm.isEmpty()) {
            hasRendered = true
            mPresenter.notifyRenderSuccess(mOfferBanner, this@RXBannerView)
        }
    }


    /**
     * True for every template id except 10018 and 10020, so unknown ids also render as a single
     * image.
     */
    private fun isSingleImage(pTemplate: Template): Boolean =
        pTemplate.templateId != 10018 && pTemplate.templateId != 10020


    /**
     * Looked up by the offer's unit id on first use; initView, showCloseBtn and the presenter all
     * depend on it.
     */
    private val mTemplate: Template by lazy {
        TemplateRepository.getTemplate(mOfferBanner.unitId)
    }


    /**
     * Sizes the button as a percentage of the root width at a 1:1 ratio and pins it to the corner
     * given by closeButtonPos; a value outside 1 to 4 adds it without position constraints.
     * View.generateViewId needs API 17.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun showCloseBtn() {
        val closeButton = ImageView(context).apply {
            id = View.generateViewId()
            setOnClickListener {
                // When the banner is already detached nothing happens, so repeated clicks report
                // the close only once.
                mRootView.parent?.also {
                    (it as ViewGroup).removeView(mRootView)
                    mAdmWebView?.destroy()
                    mPresenter.notifyClose(mOfferBanner, mAdInfo, null)
                }
            }
            setImageResource(R.drawable.ic_rsdk_banner_close)
            contentDescription = "Close"
        }

        val margin: Int
        val widthPercent: Float
        // Example: the large layout gives a 10.5 dp margin and 2.9% width, the small one 3 dp and
        // 2.3%.
        if (getTemplateLayoutId(mTemplate) == R.layout.roulax_banner_large) {
            margin = dpToPx(context, 10.5f)
            widthPercent = 0.029f
        } else {
            margin = dpToPx(context, 3f)
            widthPercent = 0.023f
        }

        val rootViewG = mRootView as ConstraintLayout
        rootViewG.addView(closeButton)
        // Cloning keeps the inflated children's constraints; a width and height of 0 mean
        // match-constraint, so the percent width and ratio decide the size.
        val constraintSet = ConstraintSet().apply {
            clone(rootViewG)
            constrainWidth(closeButton.id, 0)
            constrainHeight(closeButton.id, 0)
            constrainPercentWidth(closeButton.id, widthPercent)
            setDimensionRatio(closeButton.id, "1: 1")
            when (mSetting.closeButtonPos) {
                // top left
                1 -> {
                    connect(closeButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin)
                    connect(closeButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin)
                }
                // top right
                2 -> {
                    connect(closeButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin)
                    connect(closeButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, margin)
                }
                // bottom right
                3 -> {
                    connect(closeButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin)
                    connect(closeButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, margin)
                }
                // bottom left
                4 -> {
                    connect(closeButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin)
                    connect(closeButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, margin)
                }
            }
        }
        constraintSet.applyTo(rootViewG)
    }
    /**
     * Limits close-button scheduling to the first time the window becomes visible.
     */
    @Volatile
    private var hasAttachedToWindow = false
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // 页面可见
        if (visibility == View.VISIBLE) {
            // 延迟展示
            if (!hasAttachedToWindow) {
                // The delay setting is in seconds, for example 3 becomes 3000 ms.
                TaskRunner.postDelayed({
                    // no root view while render was not called or was refused
                    if (::mRootView.isInitialized) showCloseBtn()
                }, mSetting.closeButtonDelayTime * 1000L)
            }
            hasAttachedToWindow = true
            // Tries again on each visibility gain until one attempt finds the view on screen; post
            // runs the check after pending layout.
            if (hasRendered && !hasCallbackShown) {
                post {
                    callBackShown()
                }
            }
        }

    }


    /**
     * Reports every call through notifyRender, then rejects it with a render error off the main
     * thread or after a successful render; otherwise initView builds the content.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun render() {
        mPresenter.notifyRender(mOfferBanner)
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mPresenter.notifyRenderFailure(
                mOfferBanner,
                mAdInfo,
                RXError(RXError.ERROR_CODE_AD_RENDER, "Please call render in main thread")
            )
        } else if (hasRendered) {
            mPresenter.notifyRenderFailure(
                mOfferBanner,
                mAdInfo,
                RXError(RXError.ERROR_CODE_AD_RENDER, "Has already rendered")
            )
        } else {
            initView()
        }

    }

    /**
     * Reading mPresenter here creates it on first use, which also looks up the template.
     */
    override fun setRXBannerListener(pRXBannerEventListener: RXBannerEventListener) {
        mPresenter.setListener(pRXBannerEventListener)
    }

}
