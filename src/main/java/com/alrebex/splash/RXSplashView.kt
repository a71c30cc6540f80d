/*
 * Builds and runs a full-screen splash ad view. bindOffer supplies the offer, and renderView
 * inflates a portrait or landscape layout, loads the image and call-to-action, and anchors the
 * skip label. When the window becomes visible, the view starts a countdown and runs a one-time
 * visibility check. Results go to the SplashEventTracker as click, show success or failure, and
 * dismiss. onMeasure rotates the content when its measured shape disagrees with the template.
 * Calls must go bindOffer, then renderView, then attachment, because offerSplash and mSkipView are
 * lateinit.
 */
package com.alrebex.splash

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.entity.Template
import com.alrebex.open.R
import com.alrebex.out.RXAdInfo
import com.alrebex.rcommonlib.ext.loadImageWithOptions
import com.alrebex.rcommonlib.utils.ifFalse
import com.alrebex.rcommonlib.utils.ifTrue
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.rcommonlib.utils.isMostlyVisible
import com.alrebex.rcommonlib.utils.isVisibleOnScreen

@SuppressLint("ViewConstructor")
class RXSplashView(
    private val unitSetting: Setting,
    private val template: Template,
    pContext: Context
) : ConstraintLayout(pContext) {

    companion object {
        private const val COUNTDOWN_SKIP_TEXT = "Skip in %s"
        private const val SKIP_TEXT = "Skip"
    }

    /**
     * Guards notifyShow so show success or failure is reported at most once per instance, even if
     * the window becomes visible again.
     */
    private var isNotifiedShow = false

    internal var mEventListener: SplashEventTracker? = null

    private lateinit var mSkipView: TextView

    /**
     * Set on the first startCountdown call, so later window-visible events never build a second
     * timer.
     */
    private var isStartCountDown = false

    private var isFinishCountDown = false

    internal var mCountDownTimer: CountDownTimer? = null

    private val canSkip = true

    private lateinit var offerSplash: OfferSplash

    /**
     * Built on the first event from offerSplash.unitId; reading it before bindOffer throws,
     * because offerSplash is lateinit.
     */
    private val rxAdInfo: RXAdInfo by lazy {
        RXAdInfo(offerSplash.unitId)
    }

    /**
     * False when templateId is neither 10023 nor 10024 and the layout came from the device
     * orientation; only then is an empty call-to-action hidden.
     */
    private var isTemplate = true

    /**
     * Empties this layout and detaches it from any parent, so renderView inflates into a fresh
     * view.
     */
    private fun clearViews() {
        removeAllViews()
        if (parent != null) {
            val parent = getParent() as ViewGroup
            parent.removeView(this)
        }
    }

    /**
     * 通知点击出发事件
     * */
    private fun notifyClick() {
        mEventListener?.onClick(rxAdInfo)
    }

    /**
     * 通知取消弹窗事件
     * @param isClick 是否是点击按钮跳过广告页, 默认为 false
     * 当使用「关闭」按钮跳过广告页时, 需要将 isClick 设置为 true
     * */
    private fun notifyDismiss(isClick: Boolean = false) {
        // Hides and detaches the view before reporting, so a dismissal by timer or by skip click
        // leaves nothing on screen.
        visibility = View.GONE
        if (parent != null) {
            val parent = getParent() as ViewGroup
            parent.removeView(this)
        }
        mEventListener?.reportDismiss(rxAdInfo, isClick)
    }

    /**
     * 通知弹窗展示
     * */
    private fun notifyShow() {
        if (isNotifiedShow)
            return
        isNotifiedShow = true
        // Posted so the check runs after layout. The view must pass both isMostlyVisible(0.6f) and
        // isVisibleOnScreen; otherwise the countdown is cancelled and the show fails with
        // AD_LESS_SHOW_LOCATION.
        post {
            val isVisible = isMostlyVisible(0.6f)
                    && isVisibleOnScreen()
            isVisible.ifTrue {
                    mEventListener?.onShowSuccess(rxAdInfo)
            }.ifFalse {
                mCountDownTimer?.cancel()
                mEventListener?.onShowFailure(rxAdInfo, RXError.AD_LESS_SHOW_LOCATION)
            }
        }
    }

    private fun startCountdown() {
        // 防止重复调用
        if (isStartCountDown) {
            return
        }
        isStartCountDown = true
        // Lasts closeButtonDelayTime seconds and ticks every 500 ms; when it finishes, the view
        // dismisses itself without a click.
        mCountDownTimer = object : CountDownTimer(unitSetting.closeButtonDelayTime * 1000L, 500L) {
            override fun onFinish() {
                mSkipView.text = SKIP_TEXT
                isFinishCountDown = true
                notifyDismiss()
            }

            override fun onTick(millisUntilFinished: Long) {
                mSkipView.post {
                    // Rounds the remaining time up: with a 5 s delay, 4600 ms and 4100 ms both
                    // show "Skip in 5", and 3600 ms shows "Skip in 4".
                    mSkipView.text = String.format(COUNTDOWN_SKIP_TEXT, (millisUntilFinished / 1000 + 1).toString())
                }
            }
        }
        isFinishCountDown = false
        // The timer exists from here on, but it starts only when this posted block runs.
        post {
            mSkipView.visibility = View.VISIBLE
            mCountDownTimer!!.start()
        }
    }

    /**
     * Must be called before renderView and before any event, since both read offerSplash.
     */
    fun bindOffer(pOfferSplash: OfferSplash) {
        offerSplash = pOfferSplash
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        RXLogUtil.d("onMeasure measure $measuredWidth and $measuredHeight")
        /*
        * 适配 template 模板要求
        * 当 template 为横屏模板, 但是广告物料视图是竖屏时, 旋转 90 度
        * 当 template 为竖屏模板, 但是广告物料视图是横屏时, 旋转 270 度
        * */
        if (measuredWidth <= 0) return
        // Worked case: a 1920x1080 area under template 10023 is landscape, so expectedLandscape
        // becomes false and the view is turned 270 degrees.
        val isActualLandscape = measuredWidth >= measuredHeight
        val expectedLandscape = when (template.templateId) {
            10023 -> {
                if (isActualLandscape) {
                    RXLogUtil.d("expected portrait template but found landscape view")
                    false
                } else {
                    return
                }
            }
            10024 -> {
                if (isActualLandscape) {
                    return
                } else {
                    RXLogUtil.d("expected landscape template but found portrait view")
                    true
                }
            }
            else -> return
        }
        // Re-measures with the specs swapped so the view takes the transposed size, for example
        // 1080 wide by 1920 high, before it is rotated.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        if (expectedLandscape) {
            rotation = 90F
        } else {
            rotation = 270F
        }
        // With the view at the parent's origin, 1080 by 1920 gives px = 420 and py = -420, moving
        // the centre from (540, 960) to (960, 540) over the original area.
        val px = (measuredHeight - measuredWidth) / 2F
        val py = (measuredWidth - measuredHeight) / 2F
        x = px
        y = py
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        // Runs on every visible transition, but the flags let only the first call of each step
        // act.
        super.onWindowVisibilityChanged(visibility)
        /* 当模板进入视图时候 */
        if (visibility == View.VISIBLE) {
            // the countdown's start is posted first, so a failed show check can cancel it
            startCountdown()
            notifyShow()
        }
    }

    /**
     * 创建模板内容
     * */
    @SuppressLint("SetTextI18n")
    fun renderView() {
        clearViews()
        isTemplate = true
        // Ids 10023 and 10024 pick the portrait and landscape layouts; any other id falls back on
        // the current device orientation.
        val layoutId = when (template.templateId) {
            10023 -> {
                RXLogUtil.d("splash 模板-竖屏")
                R.layout.roulax_template_splash_port
            }
            10024 -> {
                RXLogUtil.d("splash 模板-横屏")
                R.layout.roulax_template_splash_land
            }
            else -> {
                RXLogUtil.d("splash 模板-无")
                isTemplate = false
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    R.layout.roulax_template_splash_port
                } else {
                    R.layout.roulax_template_splash_land
                }
            }
        }
        val splashTemplate = LayoutInflater.from(context).inflate(layoutId, this, true)
        val contentIv = splashTemplate.findViewById<ImageView>(R.id.roulax_splash_content)
        // The image view is made visible only when the preload URL is neither null nor empty.
        offerSplash.getPreloadImageUrl()?.let { imgUrl ->
            // url 非空执行
            TextUtils.isEmpty(imgUrl).ifFalse {
                contentIv.visibility = View.VISIBLE
                contentIv.loadImageWithOptions(imgUrl)
            }
        }
        val cta = splashTemplate.findViewById<TextView>(R.id.roulax_splash_cta)
        TextUtils.isEmpty(offerSplash.cta).ifFalse {
                cta.text = offerSplash.cta
        }.ifTrue {
            if (!isTemplate)
                cta.visibility = View.GONE
        }
        // Assigned here because startCountdown, triggered once the window is visible, writes to
        // mSkipView.
        mSkipView = findViewById(R.id.roulax_splash_skip)
        val layoutParams = mSkipView.layoutParams as LayoutParams
        // Anchors the skip label to a corner of the content image: 1 top-start, 2 top-end, 3
        // bottom-start, 4 bottom-end.
        when (unitSetting.closeButtonPos) {
            1 -> {
                layoutParams.startToStart = R.id.roulax_splash_content
                layoutParams.topToTop = R.id.roulax_splash_content
            }
            2 -> {
                layoutParams.endToEnd = R.id.roulax_splash_content
                layoutParams.topToTop = R.id.roulax_splash_content
            }
            3 -> {
                layoutParams.startToStart = R.id.roulax_splash_content
                layoutParams.bottomToBottom = R.id.roulax_splash_content
            }
            4 -> {
                layoutParams.endToEnd = R.id.roulax_splash_content
                layoutParams.bottomToBottom = R.id.roulax_splash_content
            }
            else -> visibility = View.GONE
        }

        mSkipView.setOnClickListener {
            if (canSkip || isFinishCountDown) {
                // Cancelled first so onFinish cannot report a second dismiss after the click.
                mCountDownTimer?.cancel()
                notifyDismiss(true)
            }
        }
        // Clicks reaching this view report an ad click without dismissing it.
        setOnClickListener { notifyClick() }
    }

    /**
     * Replaces any earlier tracker; events fired before one is set are dropped by the null-safe
     * calls.
     */
    fun setEventListener(eventListener: SplashEventTracker) {
        mEventListener = eventListener
    }
}
