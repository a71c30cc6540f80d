/*
 * Serves RXSdkAdWrapper reward video loads by building a new RewardVideoLoader for each call. The
 * overload without a bid floor passes 0.0.
 */
package com.alrebex.reward

import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper

internal class SdkRewardVideoLoader : RXSdkAdWrapper() {
    override fun loadRewardVideo(unitId: String, bidFloor: Double, adListener: RXSdkAd.RXRewardVideoAdListener) {
        RewardVideoLoader(unitId, bidFloor, adListener).load()
    }

    override fun loadRewardVideo(unitId: String, adListener: RXSdkAd.RXRewardVideoAdListener) {
        loadRewardVideo(unitId, 0.0, adListener)
    }
}
