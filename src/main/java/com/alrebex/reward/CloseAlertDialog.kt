/*
 * Inflates the close-confirmation layout into this FrameLayout and wires its cancel and confirm
 * buttons to the given callbacks. A non-null alert replaces the layout's message text.
 */
package com.alrebex.reward

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alrebex.open.R

@SuppressLint("ViewConstructor")
internal class CloseAlertDialog(context: Context, alert: String?, private val onCancel: () -> Unit, private val onConfirm: () -> Unit) : FrameLayout(context) {

    init {
        View.inflate(context, R.layout.roulax_dialog_video_close_alert, this)
        // The empty listener makes taps on the content area count as handled, so only the buttons
        // react.
        findViewById<View>(R.id.roulax_video_alert_content).setOnClickListener {}
        alert?.let {
            findViewById<TextView>(R.id.roulax_video_alert_text).text = it
        }
        findViewById<View>(R.id.roulax_video_alert_cancel).setOnClickListener {
            onCancel()
        }

        findViewById<View>(R.id.roulax_video_alert_confirm).setOnClickListener {
            onConfirm()
        }
    }

}
