/*
 * Interstitial ad contract: a listener setter, a readiness check, show and release.
 */
package com.alrebex.out.interstitial

interface RXInterstitialAd {

    fun setInterstitialEventListener(listener: RXInterstitialEventListener)

    fun isReady(): Boolean

    fun show()

    fun release()
}
