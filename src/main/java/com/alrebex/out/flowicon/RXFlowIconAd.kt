/*
 * Floating icon ad: takes a FlowConfig, shows in an Activity, and can hide or dismiss.
 */
package com.alrebex.out.flowicon

import android.app.Activity

interface RXFlowIconAd {

    fun setFlowConfig(config: FlowConfig)

    fun show(activity: Activity)

    fun hide()

    fun dismiss()
}
