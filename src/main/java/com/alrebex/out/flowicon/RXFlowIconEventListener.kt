/*
 * Lifecycle callbacks for a floating icon ad, each given its RXAdInfo; the two failure callbacks
 * also receive an RXError.
 */
package com.alrebex.out.flowicon

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

interface RXFlowIconEventListener {
    fun onCreated(adInfo: RXAdInfo)

    fun onCreateError(adInfo: RXAdInfo, error: RXError)

    fun onClick(adInfo: RXAdInfo)

    fun onShow(adInfo: RXAdInfo)

    fun onShowFailure(adInfo: RXAdInfo, error: RXError)

    fun onDismiss(adInfo: RXAdInfo)

    fun onHide(adInfo: RXAdInfo)
}
