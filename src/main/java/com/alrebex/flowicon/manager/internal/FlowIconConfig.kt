package com.alrebex.flowicon.manager.internal

import android.view.ViewGroup
import com.alrebex.SdkHolder
import com.alrebex.out.flowicon.FlowConfig
import com.alrebex.rcommonlib.ext.dpToPx

/** State of one unit's floating icon: where it is attached and whether it shows. */
class FlowIconConfig(val unitId: String, val trackable: FlowIconTrackable) {

    var container: ViewGroup? = null
    var flowConfig: FlowConfig? = null
    private var added = false
    private var showing = false

    fun isAdded() = added

    fun isShowing() = showing

    fun setAdded(added: Boolean) {
        this.added = added
    }

    fun setShowing(showing: Boolean) {
        this.showing = showing
    }

    fun getIconWidth() = dpToPx(SdkHolder.getInstance().context, ICON_SIZE_DP)

    fun getIconHeight() = dpToPx(SdkHolder.getInstance().context, ICON_SIZE_DP)

    companion object {
        private const val ICON_SIZE_DP = 60f
    }
}
