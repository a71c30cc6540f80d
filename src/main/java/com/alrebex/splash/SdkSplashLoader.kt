/*
 * Serves as the entry point for splash loading: each loadSplash call hands the work to
 * TaskRunner.execute. That task wraps the caller's listener in a SplashListenerWrapper, builds a
 * new SplashLoader, and calls load.
 */
package com.alrebex.splash

import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper
import com.alrebex.rcommonlib.tools.TaskRunner

class SdkSplashLoader : RXSdkAdWrapper() {
    private fun startLoad(unitId: String,
                          timeout: Int,
                          bidFloor: Double,
                          adListener: RXSdkAd.RXSplashAdListener) {
        val wrapper = SplashListenerWrapper(adListener)
        val adLoader = SplashLoader(unitId, timeout, bidFloor, wrapper)
        adLoader.load()
    }

    override fun loadSplash(unitId: String,
                            timeout: Int,
                            bidFloor: Double,
                            adListener: RXSdkAd.RXSplashAdListener) {
        TaskRunner.execute {
            startLoad(unitId, timeout, bidFloor, adListener)
        }
    }

    /**
     * Without a bid floor, the load uses 0.0.
     */
    override fun loadSplash(unitId: String,
                            timeout: Int,
                            adListener: RXSdkAd.RXSplashAdListener) {
        loadSplash(unitId, timeout, 0.0, adListener)
    }
}
