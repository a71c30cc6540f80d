/*
 * Interstitial entry point of the SDK wrapper. Each load call starts a new InterstitialVideoLoader
 * for the unit.
 */
package com.alrebex.interstitial

import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper

class SdkInterstitialLoader : RXSdkAdWrapper() {
    override fun loadInterstitial(unitId: String, adListener: RXSdkAd.RXInterstitialAdListener) {
        // A call without a bid floor passes 0.0.
        loadInterstitial(unitId, 0.0, adListener)
    }

    override fun loadInterstitial(unitId: String, bidFloor: Double, adListener: RXSdkAd.RXInterstitialAdListener) {
        InterstitialVideoLoader(unitId, bidFloor, adListener).load()
    }
}
