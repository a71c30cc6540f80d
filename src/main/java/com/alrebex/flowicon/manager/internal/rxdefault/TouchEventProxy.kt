/*
 * Wraps another FlowIconTrackable and forwards every touch and click to it unchanged, with the
 * same view and event, so the proxy can stand wherever a FlowIconTrackable is expected.
 */
package com.alrebex.flowicon.manager.internal.rxdefault

import android.view.MotionEvent
import android.view.View
import com.alrebex.flowicon.manager.internal.FlowIconTrackable

internal class TouchEventProxy(private val proxy: FlowIconTrackable) : FlowIconTrackable {
    override fun dispatchTouch(
        view: View,
        event: MotionEvent
    ) {
        proxy.dispatchTouch(view, event)
    }

    override fun dispatchClick(view: View) {
        proxy.dispatchClick(view)
    }
}
