/*
 * Loading overlay that inflates its layout and spins one image endlessly around its centre, one
 * full turn every 800 ms.
 */
package com.alrebex.playercommon.ui

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import com.alrebex.open.R

class VideoLoadingView(context: Context) : FrameLayout(context) {

    private val spinAnimation = RotateAnimation(
        0f, 360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        repeatCount = Animation.INFINITE
        duration = 800
    }

    init {
        inflate(context, R.layout.roulax_view_video_loading, this)
        // An empty click listener makes the view clickable, so taps on the overlay are consumed
        // instead of reaching views below.
        setOnClickListener {  }

        findViewById<View>(R.id.roulax_video_loading_image).run {
            startAnimation(spinAnimation)
        }
    }

}
