/*
 * Forwards each success and failure callback unchanged to the wrapped flow icon listener, passing
 * the same ad info, error and ad objects.
 */
package com.alrebex.flowicon

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.flowicon.RXFlowIconAd

internal class FlowIconAdListenerWrapper(
    private val listener: RXSdkAd.RXFlowIconAdListener
) : RXSdkAd.RXFlowIconAdListener {

    override fun failure(adInfo: RXAdInfo, error: RXError) {
        listener.failure(adInfo, error)
    }

    override fun success(adInfo: RXAdInfo, flowIconAd: RXFlowIconAd) {
        listener.success(adInfo, flowIconAd)
    }
}
