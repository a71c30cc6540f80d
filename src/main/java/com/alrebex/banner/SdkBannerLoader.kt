/*
 * Exposes banner loading through the wrapper API by handing each call to a new BannerLoader; the
 * overload without a bid floor passes 0.0 for it.
 */
package com.alrebex.banner

import android.content.Context

import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper

class SdkBannerLoader : RXSdkAdWrapper() {

    override fun loadBanner(context: Context, unitId: String, adListener: RXSdkAd.RXBannerAdListener) {
        loadBanner(context, unitId, 0.0, adListener)
    }

    override fun loadBanner(
        context: Context,
        unitId: String,
        bidFloor: Double,
        adListener:
        RXSdkAd.RXBannerAdListener
    ) {
        val bannerLoader = BannerLoader(context, unitId, bidFloor, adListener)
        bannerLoader.load()
    }
}
