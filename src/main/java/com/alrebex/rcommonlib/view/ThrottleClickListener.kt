/*
 * Sends a click to onSingleClick only when more than interval milliseconds have passed since the
 * last accepted click; quicker clicks go to onFastClick.
 */
package com.alrebex.rcommonlib.view

import android.view.View

abstract class ThrottleClickListener @JvmOverloads constructor(
    private val interval: Long = 1000
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()

        if (currentTime - lastClickTime > interval) {
            onSingleClick(v)
            // Only accepted clicks reset the timer, so a burst of fast clicks does not push the
            // window further out.
            lastClickTime = currentTime
        } else {
            onFastClick(v)
        }
    }

    abstract fun onSingleClick(v: View?)

    open fun onFastClick(v: View?) {}
}
