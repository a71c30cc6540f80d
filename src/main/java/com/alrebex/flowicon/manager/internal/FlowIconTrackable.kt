package com.alrebex.flowicon.manager.internal

import android.view.MotionEvent
import android.view.View

interface FlowIconTrackable {
    fun dispatchTouch(view: View, event: MotionEvent)

    fun dispatchClick(view: View)
}
