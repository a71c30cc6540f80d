/*
 * Loads a flow icon in the background: it wraps the caller's listener and runs a FlowIconLoader
 * for the unit, passing 0.0 as its second argument.
 */
package com.alrebex.flowicon

import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper
import com.alrebex.rcommonlib.tools.TaskRunner

internal class SdkFlowIconLoader : RXSdkAdWrapper() {

    override fun loadFlowIcon(unitId: String, adListener: RXSdkAd.RXFlowIconAdListener) {
        TaskRunner.runInBackground {
            val listenerWrapper = FlowIconAdListenerWrapper(adListener)
            val loader = FlowIconLoader(unitId, 0.0, listenerWrapper)
            loader.load()
        }
    }

}
