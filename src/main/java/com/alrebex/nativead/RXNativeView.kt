/*
 * Displays a native ad offer as a view, reporting its lifecycle through a lazily built tracker
 * keyed on the request id and the unit's template. render must be called on the main thread, and
 * it succeeds only the first time; each call first tracks a render attempt, then reports failure
 * or runs initView. initView inflates one of two layouts chosen by template id, fills in the
 * offer's images and text, and sets hasRendered. After rendering, window-visibility changes post a
 * show check guarded by hasCallbackShown. The more button opens a full-screen popup whose close
 * action removes the ad from its parent.
 */
package com.alrebex.nativead

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferNative
import com.alrebex.cache.database.entity.Template
import com.alrebex.cache.database.repository.TemplateRepository
import com.alrebex.open.R
import com.alrebex.out.RXAdInfo
import com.alrebex.out.nativead.RXNativeAd
import com.alrebex.out.nativead.RXNativeEventListener
import com.alrebex.rcommonlib.ext.loadImageWithOptions
import com.alrebex.rcommonlib.glide.Glide
import com.alrebex.rcommonlib.glide.load.resource.bitmap.CircleCrop
import com.alrebex.rcommonlib.glide.request.RequestOptions
import com.alrebex.rcommonlib.utils.isVisibleOnScreen

/**
 * There is no XML-inflatable constructor, so the view can only be created in code with a request
 * id and an offer.
 */
@SuppressLint("ViewConstructor")
class RXNativeView(
    private val mRequestId: String,
    private val mOfferNative: OfferNative,
    pContext: Context
) : ConstraintLayout(pContext), RXNativeAd {

    /**
     * Resolved on first use. render and setRXNativeListener both force it through mAdTracker.
     */
    private val mTemplate by lazy {
        TemplateRepository.getTemplate(mOfferNative.unitId)
    }

    private val mAdInfo by lazy {
        RXAdInfo(mOfferNative.unitId)
    }

    private val mAdTracker by lazy {
        // The template id is passed as a string, so the template lookup runs before any tracking.
        NativeAdTracker(mRequestId, mTemplate.templateId.toString())
    }

    /**
     * This is written only at the end of initView, so visibility changes before a successful
     * render never report a show.
     */
    @Volatile
    private var hasRendered = false

    /**
     * Set only once a show is actually tracked. If the view was off screen, it stays false so a
     * later visibility change can retry.
     */
    private var hasCallbackShown = false

    private fun callBackShown() {
        if (isVisibleOnScreen()) {
            hasCallbackShown = true
            mAdTracker.trackShow(mOfferNative, mAdInfo)
        }
    }

    private lateinit var mRootView: ViewGroup

    private fun getTemplateLayoutId(pTemplate: Template): Int {
        // Template id 10022 selects the large layout, and every other id falls back to the
        // single-image layout.
        return if (pTemplate.templateId == 10022) {
            R.layout.roulax_native_large
        } else {
            R.layout.roulax_native_single_image
        }
    }

    private fun initView() {
        val layoutId = getTemplateLayoutId(mTemplate)
        // With a non-null root, inflate attaches the layout to this view and returns that root, so
        // mRootView is this view itself.
        mRootView = LayoutInflater.from(context).inflate(layoutId, this) as ViewGroup
        mRootView.setOnClickListener {
            mAdTracker.trackClick(mOfferNative, mAdInfo)
        }

        // The branch mirrors getTemplateLayoutId, so the view ids looked up below exist only in
        // the matching layout.
        if (layoutId == R.layout.roulax_native_single_image) {
            val singleImage = findViewById<ImageView>(R.id.roulax_iv_single)
            singleImage.loadImageWithOptions(mOfferNative.image)

            findViewById<View>(R.id.roulax_btn_native_single_more).setOnClickListener {
                showMoreDialog()
            }
        } else {
            // 大图
            findViewById<View>(R.id.roulax_layer_native_normal).visibility = View.VISIBLE

            // icon
            val icon = findViewById<ImageView>(R.id.roulax_iv_native_icon)
            Glide.with(icon).load(mOfferNative.icon).apply(
                RequestOptions.bitmapTransform(CircleCrop()
                )
            ).into(icon)

            // img
            val img = findViewById<ImageView>(R.id.roulax_iv_native_img)
            img.loadImageWithOptions(mOfferNative.image)

            // name
            findViewById<TextView>(R.id.roulax_tv_native_name).text = mOfferNative.title
            // desc
            findViewById<TextView>(R.id.roulax_tv_native_intro).text = mOfferNative.desc
            findViewById<ImageView>(R.id.roulax_btn_native_more).setOnClickListener { showMoreDialog() }
            // 安装
            findViewById<TextView>(R.id.roulax_btn_native_install).text = mOfferNative.cta
        }
        // The flag is set before success is tracked, so a second render call fails and visibility
        // callbacks can now report a show.
        hasRendered = true
        mAdTracker.trackRenderSuccess(mOfferNative, mRootView)
    }

    private var popupWindow: PopupWindow? = null

    private fun showMoreDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.roulax_dialog_native_more, this, false)
        view.findViewById<View>(R.id.roulax_btn_native_more_close).setOnClickListener {
            // If the ad is already detached, nothing happens here: the popup stays open and no
            // close is tracked.
            val curParent = mRootView.parent
            if (curParent != null) {
                val viewParent = curParent as ViewGroup
                viewParent.removeView(mRootView)

                // 关闭弹窗
                popupWindow?.dismiss()
                mAdTracker.trackClose(mOfferNative, mAdInfo)
            }
        }
        view.findViewById<View>(R.id.roulax_btn_native_more_cancel).setOnClickListener {
            popupWindow?.dismiss()
        }

        // The popup is built on the first call and reused afterwards, sized to match the parent.
        if (popupWindow == null) {
            popupWindow = PopupWindow(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        popupWindow?.showAtLocation(this, Gravity.TOP, 0, 0)
    }

    fun getRequestId(): String {
        return mRequestId
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // The check is posted so it runs later on the main thread rather than inside the
        // visibility callback.
        if (visibility == View.VISIBLE && hasRendered && !hasCallbackShown) {
            this.post {
                callBackShown()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun render() {
        // trackRender
        mAdTracker.trackRender(mOfferNative)
        // A render event is already tracked at this point, so an off-thread call produces both a
        // render and a failure event without inflating anything.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mAdTracker.trackRenderFailure(
                mOfferNative,
                mAdInfo,
                RXError(RXError.ERROR_CODE_AD_RENDER, "Please call render in main thread")
            )
            return
        }

        // Repeat calls are rejected, so the layout is inflated at most once per view.
        if (hasRendered) {
            mAdTracker.trackRenderFailure(
                mOfferNative,
                mAdInfo,
                RXError(RXError.ERROR_CODE_AD_RENDER, "Has already rendered")
            )
            return
        }
        initView()
    }

    override fun setRXNativeListener(pRXNativeEventListener: RXNativeEventListener) {
        // The listener is held by the tracker, which reports the tracked events to it.
        mAdTracker.setEventListener(pRXNativeEventListener)
    }
}
