/*
 * Draws a circular progress ring with a centered text label. setProgressAndText stores the
 * progress and label text, then invalidates. onDraw paints a dark disc, a white arc and a faint
 * track arc, all sized from the smaller side of the view. onSizeChanged scales the label's text to
 * that same side.
 */
package com.alrebex.rcommonlib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.math.min

class CircleProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressPaint: Paint
    private val trackPaint: Paint
    private val shadowPaint: Paint
    private val label: TextView
    private val arcRect = RectF()

    private val strokeRatio = 0.0535f

    private var progress = 100

    init {
        // A non-null background drawable, even a transparent one, keeps this FrameLayout from
        // skipping its own drawing, so onDraw runs.
        setBackgroundColor(0)

        // The label gets the view's own attrs, so text attributes set on this view in XML style
        // the label too.
        label = TextView(context, attrs, defStyleAttr)
        label.text = "0"
        val labelLp = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        labelLp.gravity = Gravity.CENTER
        addView(label, labelLp)

        progressPaint = Paint().apply {
            color = Color.WHITE
            isAntiAlias = true
            style = Paint.Style.STROKE
        }

        trackPaint = Paint().apply {
            color = Color.parseColor("#4DFFFFFF")
            isAntiAlias = true
            style = Paint.Style.STROKE
        }

        // 创建一个独立的 Paint 用于绘制背景阴影
        shadowPaint = Paint().apply {
            color = Color.parseColor("#80000000") // 阴影颜色
            isAntiAlias = true
        }
    }

    fun setProgressAndText(progress: Int, sec: String) {
        this.progress = progress
        label.text = sec
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        val w = measuredWidth
        val h = measuredHeight
        val size = min(w, h)

        // The stroke is a fixed share of the smaller side. For w=200 and h=112, size is 112,
        // stroke is about 6 and left is about 47. The rect is inset by half a stroke so the ring
        // stays inside the bounds.
        val stroke = size * strokeRatio
        val left = (w - size + stroke) / 2f
        val top = (h - size + stroke) / 2f
        val right = left + (size - stroke)
        val bottom = top + (size - stroke)

        // The disc uses the default FILL style and is inset 1px less than the ring's inner edge,
        // so it tucks under the ring. It is drawn first so the ring covers its rim.
        val shadowStroke = stroke / 2 - 1
        arcRect.set(left + shadowStroke, top + shadowStroke, right - shadowStroke, bottom - shadowStroke)
        canvas.drawArc(arcRect, 0f, 360f, false, shadowPaint)

        progressPaint.strokeWidth = stroke
        trackPaint.strokeWidth = stroke

        arcRect.set(left, top, right, bottom)

        // The white arc shows what remains, clockwise from 12 o'clock. At progress 25 it is 270°
        // and the track fills the other 90°, from 180° to 270°. At progress 100 only the full
        // track shows.
        val progressAngle = (100 - progress) * 360f / 100
        canvas.drawArc(arcRect, 270f, progressAngle, false, progressPaint)

        val trackAngle = 360 - progressAngle
        if (trackAngle > 0) {
            canvas.drawArc(arcRect, 270 - trackAngle, trackAngle, false, trackPaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Text size is 0.5357 of the smaller side, so a 112px view gets 60px text.
        label.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            min(w, h) * 0.5357f
        )
    }
}
