/*
 * Plays a media source on a surface view and reports progress as a percentage and remaining
 * seconds. prepare creates the player when needed and attaches it through setPlayer, which moves
 * the internal PlaybackListener, the optional external listener and the surface between players.
 * The internal listener reads the timeline window once playback is ready and starts a progress
 * poll on the view's handler that reschedules itself until playback ends or release runs. release
 * saves the content position so a later prepare resumes there, while finished playback turns
 * prepare into a no-op.
 */
package com.alrebex.playercommon.ui

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import com.alrebex.open.R
import com.alrebex.playercommon.exoplayer2.C
import com.alrebex.playercommon.exoplayer2.ExoPlayer
import com.alrebex.playercommon.exoplayer2.ExoPlayerFactory
import com.alrebex.playercommon.exoplayer2.Player
import com.alrebex.playercommon.exoplayer2.SimpleExoPlayer
import com.alrebex.playercommon.exoplayer2.Timeline
import com.alrebex.playercommon.exoplayer2.source.BaseMediaSource
import com.alrebex.playercommon.exoplayer2.trackselection.DefaultTrackSelector
import com.alrebex.playercommon.exoplayer2.video.VideoListener
import com.alrebex.rcommonlib.utils.RXLogUtil
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import kotlin.math.max

class RoulaxVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val contentFrame: AspectRatioFrameLayout
    private val surfaceView: SurfaceView

    private var player: SimpleExoPlayer? = null
    private val playerListener = PlaybackListener()
    private val window = Timeline.Window()
    // Long.MIN_VALUE marks finished playback; C.TIME_UNSET means no saved position
    private var resumePosition = C.TIME_UNSET
    /**
     * Lazy so every post and removeCallbacks use the same Runnable; a fresh instance each time
     * would never be removed.
     */
    private val queryProgressLazy by lazy {
        Runnable {
            updateProgress()
        }
    }
    /**
     * Only attached inside setPlayer, so it must be set before prepare creates the player;
     * changing it afterwards does not re-register it.
     */
    var listener: Player.EventListener? = null
    /**
     * Poll period in milliseconds.
     */
    var updateProgressInterval = 1000L
    /**
     * Receives the progress percentage and the seconds remaining.
     */
    var progressUpdateListener: ((Int, Int) -> Unit)? = null

    init {
        View.inflate(context, R.layout.roulax_video_view, this)
        contentFrame = findViewById(R.id.roulax_exo_content_frame)
        surfaceView = findViewById(R.id.roulax_exo_surface_view)
    }

    private inner class PlaybackListener : Player.DefaultEventListener(), VideoListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            RXLogUtil.d("onPlayerStateChanged $playbackState")
            when (playbackState) {
                Player.STATE_READY -> {
                    player?.apply {
                        // Fills window from the first timeline window; updateProgress reads its
                        // durationMs.
                        currentTimeline?.getWindow(0, window)
                    }
                    updateProgress()
                }
                Player.STATE_ENDED -> {
                    handler?.removeCallbacks(queryProgressLazy)
                    // Marks playback finished so prepare and release skip it; the last report is
                    // 100 percent with 0 seconds left.
                    resumePosition = Long.MIN_VALUE
                    progressUpdateListener?.invoke(100, 0)
                }
            }
        }

        override fun onVideoSizeChanged(
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float
        ) {
            applyVideoSize(width, height, pixelWidthHeightRatio)
        }

        override fun onRenderedFirstFrame() {}
    }

    private fun setPlayer(player: SimpleExoPlayer?) {
        // Same player, including both null, means there is nothing to move.
        if (this.player == player) {
            return
        }
        val oldPlayer = this.player
        if (oldPlayer != null) {
            oldPlayer.removeListener(playerListener)
            listener?.let {
                oldPlayer.removeListener(it)
            }
            val oldVideoComponent = oldPlayer.videoComponent
            if (oldVideoComponent != null) {
                oldVideoComponent.removeVideoListener(playerListener)
                oldVideoComponent.clearVideoSurfaceView(surfaceView)
            }
        }
        if (player != null) {
            player.addListener(playerListener)
            listener?.let {
                player.addListener(it)
            }
            val newVideoComponent = player.videoComponent
            if (newVideoComponent != null) {
                newVideoComponent.setVideoSurfaceView(surfaceView)
                newVideoComponent.addVideoListener(playerListener)
            }
        }
        this.player = player
    }

    fun getPlayer(): ExoPlayer? = player

    fun setMute(mute: Boolean) {
        // Does nothing while no player exists, and the choice is not kept for a player created
        // later by prepare.
        player?.volume = if (mute) 0f else 1f
    }

    private fun applyVideoSize(width: Int, height: Int, pixelWidthHeightRatio: Float) {
        player ?: return
        // Example: 1920x1080 with pixel ratio 1 gives 1.78; in a 1080x1920 view the view ratio is
        // 0.56, the difference 1.22 exceeds 0.5, so the shadow is hidden and never shown again
        // here.
        val videoRatio = width * pixelWidthHeightRatio / height.toFloat()
        val viewRatio = measuredWidth.toFloat() / measuredHeight
        contentFrame.setVideoAspectRatio(videoRatio)
        val ratioDifference = abs(videoRatio - viewRatio)
        if (ratioDifference > 0.5f) {
            findViewById<View>(R.id.roulax_exo_video_shadow).visibility = View.GONE
        }
    }

    private fun updateProgress() {
        player?.let {
            val position = it.currentPosition
            val duration = window.durationMs
            // Example: position 15000 ms of a 30000 ms window gives 50 percent and 15 seconds
            // left.
            val progress = (position.toFloat() / duration.toFloat() * 100).toInt()
            val lastSeconds = ((duration - position) / 1000).toInt()
            progressUpdateListener?.invoke(progress, lastSeconds)
        }
        // Removing first keeps at most one pending poll; handler is null while detached, so no
        // poll is scheduled then.
        handler?.removeCallbacks(queryProgressLazy)
        handler?.postDelayed(queryProgressLazy, updateProgressInterval)
    }

    fun prepare(context: Context, mediaSource: BaseMediaSource, callback: (() -> Unit)? = null) {
        // Finished playback is never restarted.
        if (resumePosition == Long.MIN_VALUE) {
            return
        }
        if (player == null) {
            val trackSelector = DefaultTrackSelector()
            setPlayer(ExoPlayerFactory.newSimpleInstance(context, trackSelector))
        }
        player?.playWhenReady = true
        // The callback runs only when resuming from a saved position; prepare then keeps the
        // position rather than resetting it, so the seek holds.
        val hasResumePosition = resumePosition != C.TIME_UNSET
        if (hasResumePosition) {
            player?.seekTo(resumePosition)
            callback?.invoke()
        }
        player?.prepare(mediaSource, !hasResumePosition, false)
    }

    fun release(callback: (() -> Unit)? = null) {
        player?.run {
            if (resumePosition != Long.MIN_VALUE) {
                // Clamped to at least C.TIME_UNSET; skipped after the end so the finished marker
                // stays.
                resumePosition = max(C.TIME_UNSET, contentPosition)
                callback?.invoke()
            }
            release()
            // Clears the reference so the next prepare builds a new player.
            player = null
        }
        handler?.removeCallbacks(queryProgressLazy)
    }
}
