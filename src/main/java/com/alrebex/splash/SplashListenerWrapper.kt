/*
 * Wraps an RXSplashAdListener and forwards each failure, success and timeout callback, with the
 * same arguments, to the wrapped listener.
 */
package com.alrebex.splash

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.splash.RXSplashAd

class SplashListenerWrapper(private val listener: RXSdkAd.RXSplashAdListener) : RXSdkAd.RXSplashAdListener {
    override fun failure(adInfo: RXAdInfo, error: RXError) {
        listener.failure(adInfo, error)
    }

    override fun success(adInfo: RXAdInfo, splashAd: RXSplashAd) {
        listener.success(adInfo, splashAd)
    }

    override fun timeout(adInfo: RXAdInfo) {
        listener.timeout(adInfo)
    }
}
