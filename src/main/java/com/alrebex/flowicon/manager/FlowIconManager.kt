package com.alrebex.flowicon.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrebex.RXError
import com.alrebex.flowicon.manager.internal.FlowIconConfig
import com.alrebex.flowicon.manager.internal.FlowIconTrackable
import com.alrebex.flowicon.manager.template.RXFlowIconBaseTemplate
import com.alrebex.out.RXAdInfo
import com.alrebex.out.flowicon.FlowConfig
import com.alrebex.rcommonlib.ext.dpToPx
import kotlin.math.abs

/** Attaches the floating icons to the activity window and reports their state changes. */
internal object FlowIconManager {

    fun add(activity: Activity, unitId: String, template: RXFlowIconBaseTemplate, config: FlowConfig, state: FlowIconConfig) {
        val adInfo = RXAdInfo(unitId)
        try {
            val container = DragLayout(activity, config.dragEnable, state.trackable)
            container.addView(template)
            val statusBar = if (config.immersionStatusBar) 0 else statusBarHeight(activity)
            (activity.window.decorView as ViewGroup).addView(container, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.START
            ).apply {
                leftMargin = dpToPx(activity, config.location.first.toFloat())
                topMargin = dpToPx(activity, config.location.second.toFloat()) + statusBar
            })
            state.container = container
            state.flowConfig = config
            state.setAdded(true)
            state.setShowing(true)
            config.flowEventListener?.onCreated(adInfo)
        } catch (e: RuntimeException) {
            config.flowEventListener?.onCreateError(adInfo, RXError(RXError.ERROR_CODE_AD_CREATE, e.toString()))
        }
    }

    fun show(state: FlowIconConfig) {
        state.container?.visibility = ViewGroup.VISIBLE
        state.setShowing(true)
        state.flowConfig?.flowEventListener?.onShow(RXAdInfo(state.unitId))
    }

    fun hide(state: FlowIconConfig) {
        state.container?.visibility = ViewGroup.GONE
        state.setShowing(false)
        state.flowConfig?.flowEventListener?.onHide(RXAdInfo(state.unitId))
    }

    fun remove(state: FlowIconConfig) {
        state.container?.let { (it.parent as? ViewGroup)?.removeView(it) }
        state.container = null
        state.setAdded(false)
        state.setShowing(false)
        state.flowConfig?.flowEventListener?.onDismiss(RXAdInfo(state.unitId))
    }

    fun removeFromActivity(activity: Activity, state: FlowIconConfig) {
        if (state.container?.context === activity) {
            remove(state)
        }
    }

    private fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @SuppressLint("ViewConstructor")
    private class DragLayout(
        context: Context,
        private val dragEnable: Boolean,
        private val trackable: FlowIconTrackable
    ) : FrameLayout(context) {
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var downX = 0f
        private var downY = 0f
        private var lastX = 0f
        private var lastY = 0f
        private var dragging = false

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            trackable.dispatchTouch(this, ev)
            return super.dispatchTouchEvent(ev)
        }

        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.rawX
                    downY = ev.rawY
                    lastX = ev.rawX
                    lastY = ev.rawY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> startDragIfMoved(ev)
            }
            return dragging
        }

        private fun startDragIfMoved(ev: MotionEvent) {
            if (dragEnable && !dragging
                && (abs(ev.rawX - downX) > touchSlop || abs(ev.rawY - downY) > touchSlop)) {
                dragging = true
                lastX = ev.rawX
                lastY = ev.rawY
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent): Boolean {
            when (ev.actionMasked) {
                MotionEvent.ACTION_MOVE -> if (dragging) {
                    translationX += ev.rawX - lastX
                    translationY += ev.rawY - lastY
                    lastX = ev.rawX
                    lastY = ev.rawY
                } else startDragIfMoved(ev)
                MotionEvent.ACTION_UP -> if (!dragging) trackable.dispatchClick(this)
            }
            return true
        }
    }
}
