/*
 * Interstitial callbacks that carry RXAdInfo; only a failed show also gets an RXError.
 */
package com.alrebex.out.interstitial

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

interface RXInterstitialEventListener {

    fun onAdShow(adInfo: RXAdInfo)

    fun onAdClose(adInfo: RXAdInfo)

    fun onAdShowFail(adInfo: RXAdInfo, error: RXError)

    fun onAdClick(adInfo: RXAdInfo)
}
