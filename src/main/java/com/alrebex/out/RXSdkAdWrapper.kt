/*
 * Implements every RXSdkAd load method with an empty body, so any call returns at once and never
 * invokes the given listener. The class is open, so a subclass can override only the loads it
 * handles and inherit no-ops for the rest.
 */
package com.alrebex.out

import android.content.Context

open class RXSdkAdWrapper: RXSdkAd {
    override fun loadFlowIcon(unitId: String, adListener: RXSdkAd.RXFlowIconAdListener) {}

    override fun loadBanner(context: Context, unitId: String, adListener: RXSdkAd.RXBannerAdListener) {}

    override fun loadBanner(context: Context, unitId: String, bidFloor: Double, adListener: RXSdkAd.RXBannerAdListener) {}

    /**
     * The timeout argument is ignored, so RXSplashAdListener.timeout is never called from here.
     */
    override fun loadSplash(unitId: String, timeout: Int, adListener: RXSdkAd.RXSplashAdListener) {}

    override fun loadSplash(unitId: String, timeout: Int, bidFloor: Double, adListener: RXSdkAd.RXSplashAdListener) {}

    override fun loadNative(
        context: Context,
        unitId: String,
        requestNum: Int,
        adListener: RXSdkAd.RXNativeAdListener) {}

    override fun loadNative(
        context: Context,
        unitId: String,
        requestNum: Int,
        bidFloor: Double,
        adListener: RXSdkAd.RXNativeAdListener) {}

    override fun loadRewardVideo(
        unitId: String,
        adListener: RXSdkAd.RXRewardVideoAdListener) {}

    override fun loadRewardVideo(
        unitId: String,
        bidFloor: Double,
        adListener: RXSdkAd.RXRewardVideoAdListener) {}

    override fun loadInterstitial(unitId: String, adListener: RXSdkAd.RXInterstitialAdListener) {}

    override fun loadInterstitial(
        unitId: String,
        bidFloor: Double,
        adListener: RXSdkAd.RXInterstitialAdListener) {}

    /**
     * Never creates a NativeIconAdLoader, so the listener gets neither success nor failure.
     */
    override fun loadNativeIcon(unitId: String, adListener: RXSdkAd.RXNativeIconAdListener) {}
}
