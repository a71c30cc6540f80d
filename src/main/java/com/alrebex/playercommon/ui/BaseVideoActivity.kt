package com.alrebex.playercommon.ui

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.entity.Template
import com.alrebex.cache.database.repository.TemplateRepository
import com.alrebex.open.R
import com.alrebex.playercommon.business.AbstractVideoAdTracker
import com.alrebex.playercommon.business.DownloadComponents
import com.alrebex.playercommon.exoplayer2.ExoPlaybackException
import com.alrebex.playercommon.exoplayer2.Player
import com.alrebex.playercommon.exoplayer2.source.ExtractorMediaSource
import com.alrebex.rcommonlib.ext.dpToPx

/**
 * Shows the cached offer of the unit given as extra "unit_id": plays its video (cached by DownloadComponents),
 * reports show, progress, pause/resume and clicks to the ad tracker, shows the close button after the unit's
 * delay and the end card when the video ends.
 */
abstract class BaseVideoActivity : Activity() {

    private var unitId = ""
    private var offer: OfferVideo? = null
    private var progress = 0
    private var videoView: RoulaxVideoView? = null
    private var loadingView: View? = null
    private var closeView: View? = null
    private var shown = false

    fun getUnitId(): String = unitId

    fun getOffer(): OfferVideo? = offer

    fun getTemplate(): Template = TemplateRepository.getTemplate(unitId)

    fun getProgress(): Int = progress

    abstract fun loadOffer(): OfferVideo?

    abstract fun getVideoSetting(): Setting

    abstract fun getAdTracker(): AbstractVideoAdTracker?

    abstract fun isFullScreenEnabled(): Boolean

    /** No offer is cached for the unit. */
    abstract fun onCacheNull()

    /** The user pressed the close button. */
    abstract fun onCloseRequested()

    open fun isVideo(): Boolean = true

    /** Whether the close button may appear while the video still plays. */
    open fun isCloseEnabled(): Boolean = false

    /** The video ended: a close alert still showing is no longer needed. */
    open fun onCloseAlertDismissed() {}

    open fun initView() {
        setContentView(FrameLayout(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        unitId = intent.getStringExtra("unit_id") ?: ""
        val offer = loadOffer()
        this.offer = offer
        if (offer == null) {
            onCacheNull()
            return
        }
        if (isFullScreenEnabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        initView()
        findViewById<View>(android.R.id.content).setOnClickListener {
            getAdTracker()?.onAdClick(offer) {}
        }
        if (isVideo()) {
            getAdTracker()?.prepareTracking(offer)
            addVideoView(offer)
        } else {
            showCloseButtonDelayed()
        }
    }

    private fun addVideoView(offer: OfferVideo) {
        val root = findViewById<ViewGroup>(android.R.id.content)
        val video = RoulaxVideoView(this)
        video.listener = object : Player.DefaultEventListener() {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> onVideoReady(offer)
                    Player.STATE_ENDED -> onVideoEnded(offer)
                }
            }

            override fun onPlayerError(error: ExoPlaybackException?) {
                getAdTracker()?.onShowFailure(
                    offer, RXError(RXError.ERROR_CODE_VIDEO_PLAY_FAIL, error?.cause?.message ?: "video play fail")
                )
                finish()
            }
        }
        video.progressUpdateListener = { percent, _ ->
            progress = percent
            getAdTracker()?.onProgressChange(offer, percent)
        }
        root.addView(video, FrameLayout.LayoutParams(-1, -1))
        loadingView = VideoLoadingView(this).also { root.addView(it, FrameLayout.LayoutParams(-1, -1)) }
        videoView = video
    }

    private fun onVideoReady(offer: OfferVideo) {
        loadingView?.visibility = View.GONE
        if (!shown) {
            shown = true
            getAdTracker()?.onShowSuccess(offer)
            if (isCloseEnabled()) {
                showCloseButtonDelayed()
            }
        }
    }

    private fun onVideoEnded(offer: OfferVideo) {
        onCloseAlertDismissed()
        if (offer.endCard.isNotEmpty()) {
            addContentView(InteractiveView(this, offer, getAdTracker()), FrameLayout.LayoutParams(-1, -1))
        } else {
            showCloseButton()
        }
    }

    private fun showCloseButtonDelayed() {
        window.decorView.postDelayed({ showCloseButton() }, getVideoSetting().closeButtonDelayTime * 1000L)
    }

    private fun showCloseButton() {
        if (closeView != null || isFinishing) {
            return
        }
        val size = dpToPx(this, 40f)
        val params = FrameLayout.LayoutParams(size, size).apply {
            val margin = dpToPx(this@BaseVideoActivity, 20f)
            setMargins(margin, margin, margin, margin)
            gravity = when (getVideoSetting().closeButtonPos) {
                2 -> Gravity.TOP or Gravity.END
                3 -> Gravity.BOTTOM or Gravity.END
                4 -> Gravity.BOTTOM or Gravity.START
                else -> Gravity.TOP or Gravity.START
            }
        }
        closeView = ImageView(this).apply {
            setImageResource(R.drawable.ic_rsdk_back)
            contentDescription = "Close"
            setOnClickListener { onCloseRequested() }
        }
        addContentView(closeView, params)
    }

    override fun onResume() {
        super.onResume()
        val offer = offer ?: return
        val source = ExtractorMediaSource.Factory(DownloadComponents.getCacheDataSourceFactory(this))
            .createMediaSource(Uri.parse(offer.videoUrl))
        videoView?.prepare(this, source) {
            getAdTracker()?.onVideoResume(offer)
        }
    }

    override fun onPause() {
        super.onPause()
        videoView?.release {
            getAdTracker()?.onVideoPause(offer)
        }
    }

    override fun onBackPressed() {
        if (closeView != null) {
            onCloseRequested()
        }
    }
}
