/*
 * Shows a centered horizontal row of exactly five star images. setStarCount rebuilds the row: the
 * first count stars use one drawable and the rest use another. Star size and spacing are read once
 * from the StarLevelView styleable attributes.
 */
package com.alrebex.rcommonlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.alrebex.open.R

class StarLevelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val starSize: Int
    private val starSpace: Int
    private val maxStars = 5

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        val a = context.obtainStyledAttributes(attrs, R.styleable.StarLevelView)
        // The default -2 equals LayoutParams.WRAP_CONTENT, used when slv_size is not set.
        starSize = a.getDimensionPixelSize(R.styleable.StarLevelView_slv_size, -2)
        starSpace = a.getDimensionPixelSize(R.styleable.StarLevelView_slv_space, 0)
        a.recycle()
    }

    fun setStarCount(count: Int) {
        // Clearing first makes each call replace the row instead of appending to it.
        removeAllViews()

        // One params object is shared by every star, so each star, the last included, gets the
        // right margin.
        val params = LayoutParams(starSize, starSize)
        params.gravity = Gravity.CENTER
        params.rightMargin = starSpace

        // A count of 7 gives 5 full stars and none of the other kind; a count of 3 gives 3 and 2.
        val fullCount = count.coerceAtMost(maxStars)

        for (i in 0 until fullCount) {
            val iv = ImageView(context)
            iv.setImageResource(R.drawable.roulax_ic_star1)
            addView(iv, params)
        }

        for (i in 0 until maxStars - fullCount) {
            val iv = ImageView(context)
            iv.setImageResource(R.drawable.roulax_ic_star2)
            addView(iv, params)
        }
    }
}
