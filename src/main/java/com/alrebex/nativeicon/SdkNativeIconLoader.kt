/*
 * Handles native icon load requests by submitting a task to TaskRunner. The task creates a fresh
 * NativeIconAdLoader for the unit id and listener, passing 0.0 as its second argument, and starts
 * it.
 */
package com.alrebex.nativeicon

import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper
import com.alrebex.rcommonlib.tools.TaskRunner

class SdkNativeIconLoader: RXSdkAdWrapper() {

    override fun loadNativeIcon(
        unitId: String,
        adListener: RXSdkAd.RXNativeIconAdListener
    ) {
        TaskRunner.execute({
            startLoad(unitId, adListener)
        })
    }

    private fun startLoad(
        unitId: String,
        adListener: RXSdkAd.RXNativeIconAdListener
    ) {
        val loader = NativeIconAdLoader(unitId, 0.0, adListener)
        loader.load()
    }
}
