/*
 * Splash callbacks with RXAdInfo; only show failure also receives an RXError.
 */
package com.alrebex.out.splash

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

interface RXSplashEventListener {

    fun onDismiss(adInfo: RXAdInfo)

    fun onShowSuccess(adInfo: RXAdInfo)

    fun onShowFailure(adInfo: RXAdInfo, error: RXError)

    fun onClick(adInfo: RXAdInfo)
}
