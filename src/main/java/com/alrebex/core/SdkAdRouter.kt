/*
 * Routes each ad request from the RXSdkAd interface to a loader class for its format, created by
 * reflection. Each full-argument load method first rejects an empty unit id through the listener,
 * then creates its loader and forwards the request. Overloads without a bid floor forward 0.0.
 * Throwables go to handleLoadFailure, which turns a missing loader class into a listener failure
 * through the matching LibraryMissingCallback and lets every other throwable propagate. The router
 * holds no state, so its calls need no order.
 */
package com.alrebex.core

import android.content.Context
import com.alrebex.RXError
import com.alrebex.banner.SdkBannerLoader
import com.alrebex.flowicon.SdkFlowIconLoader
import com.alrebex.interstitial.SdkInterstitialLoader
import com.alrebex.nativead.SdkNativeLoader
import com.alrebex.nativeicon.SdkNativeIconLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.reward.SdkRewardVideoLoader
import com.alrebex.splash.SdkSplashLoader

/**
 * Centralized entry point for SDK ad loading.
 */
class SdkAdRouter : RXSdkAd {

    /**
     * Reports a missing ad library through the failure block; any other error is rethrown.
     */
    private fun handleLoadFailure(
        t: Throwable,
        failureBlock: () -> Unit
    ) {
        // Only class-resolution errors count as a missing library. The failure block then notifies
        // the listener and the load returns normally. Anything else is rethrown to the caller
        // unchanged.
        when (t) {
            is ClassNotFoundException,
            is NoClassDefFoundError -> {
                failureBlock()
            }
            else -> throw t // rethrow unexpected exceptions
        }
    }

    override fun loadBanner(
        context: Context,
        unitId: String,
        adListener: RXSdkAd.RXBannerAdListener
    ) {
        // When the caller gives no bid floor, 0.0 is passed. The four-argument overload does all
        // the checks.
        loadBanner(context, unitId, 0.0, adListener)
    }

    override fun loadBanner(
        context: Context,
        unitId: String,
        bidFloor: Double,
        adListener: RXSdkAd.RXBannerAdListener
    ) {
        // The try covers both the empty-id check and the loader call. A class-resolution error
        // raised while the loader itself is running is also reported as a missing library.
        try {
            // An empty unit id is rejected before the loader class is touched, so this check still
            // works when the banner library is absent.
            if (unitId.isEmpty()) {
                adListener.failure(RXAdInfo(unitId), RXError.EMPTY_UNIT_ID)
                return
            }
            // Resolving the loader class here is where an absent library surfaces. A fresh loader
            // is created for every request.
            val adLoader = SdkBannerLoader::class.java.newInstance()
            adLoader.loadBanner(context, unitId, bidFloor, adListener)
        } catch (t: Throwable) {
            // The callback captures the listener and unit id, so the failure carries the same
            // RXAdInfo as the request.
            handleLoadFailure(t, BannerLibraryMissingCallback(adListener, unitId))
        }
    }

    override fun loadFlowIcon(
        unitId: String,
        adListener: RXSdkAd.RXFlowIconAdListener
    ) {
        try {
            if (unitId.isEmpty()) {
                adListener.failure(RXAdInfo(unitId), RXError.EMPTY_UNIT_ID)
                return
            }
            // This follows the same pattern as loadBanner, but no context or bid floor is
            // forwarded.
            val adLoader = SdkFlowIconLoader::class.java.newInstance()
            adLoader.loadFlowIcon(unitId, adListener)
        } catch (t: Throwable) {
            handleLoadFailure(t, FlowIconLibraryMissingCallback(adListener, unitId))
        }
    }

    override fun loadInterstitial(
        unitId: String,
        adListener: RXSdkAd.RXInterstitialAdListener
    ) {
        // The bid floor defaults to 0.0.
        loadInterstitial(unitId, 0.0, adListener)
    }

    override fun loadInterstitial(
        unitId: String,
        bidFloor: Double,
        adListener: RXSdkAd.RXInterstitialAdListener
    ) {
        try {
            if (unitId.isEmpty()) {
                adListener.failure(RXAdInfo(unitId), RXError.EMPTY_UNIT_ID)
                return
            }
            val adLoader = SdkInterstitialLoader::class.java.newInstance()
            adLoader.loadInterstitial(unitId, bidFloor, adListener)
        } catch (t: Throwable) {
            handleLoadFailure(t, InterstitialLibraryMissingCallback(adListener, unitId))
        }
    }

    override fun loadNative(
        context: Context,
        unitId: String,
        requestNum: Int,
        adListener: RXSdkAd.RXNativeAdListener
    ) {
        // The bid floor defaults to 0.0, and requestNum is forwarded as given, unchecked.
        loadNative(context, unitId, requestNum, 0.0, adListener)
    }

    override fun loadNative(
        context: Context,
        unitId: String,
        requestNum: Int,
        bidFloor: Double,
        adListener: RXSdkAd.RXNativeAdListener
    ) {
        try {
            if (unitId.isEmpty()) {
                // Native listeners receive errors as a list, so this single error is wrapped.
                // NativeLibraryMissingCallback uses the same shape.
                adListener.failure(RXAdInfo(unitId), mutableListOf(RXError.EMPTY_UNIT_ID))
                return
            }
            val adLoader = SdkNativeLoader::class.java.newInstance()
            adLoader.loadNative(context, unitId, requestNum, bidFloor, adListener)
        } catch (t: Throwable) {
            handleLoadFailure(t, NativeLibraryMissingCallback(adListener, unitId))
        }
    }

    override fun loadNativeIcon(
        unitId: String,
        adListener: RXSdkAd.RXNativeIconAdListener
    ) {
        try {
            if (unitId.isEmpty()) {
                adListener.failure(RXAdInfo(unitId), RXError.EMPTY_UNIT_ID)
                return
            }
            val adLoader = SdkNativeIconLoader::class.java.newInstance()
            // The native-icon loader, like the flow-icon loader, takes no context and no bid
            // floor.
            adLoader.loadNativeIcon(unitId, adListener)
        } catch (t: Throwable) {
            handleLoadFailure(t, NativeIconLibraryMissingCallback(adListener, unitId))
        }
    }

    override fun loadRewardVideo(
        unitId: String,
        adListener: RXSdkAd.RXRewardVideoAdListener
    ) {
        // The bid floor defaults to 0.0.
        loadRewardVideo(unitId, 0.0, adListener)
    }

    override fun loadRewardVideo(
        unitId: String,
        bidFloor: Double,
        adListener: RXSdkAd.RXRewardVideoAdListener
    ) {
        try {
            if (unitId.isEmpty()) {
                adListener.failure(RXAdInfo(unitId), RXError.EMPTY_UNIT_ID)
                return
            }
            val adLoader = SdkRewardVideoLoader::class.java.newInstance()
            adLoader.loadRewardVideo(unitId, bidFloor, adListener)
        } catch (t: Throwable) {
            handleLoadFailure(t, RewardVideoLibraryMissingCallback(adListener, unitId))
        }
    }

    override fun loadSplash(
        unitId: String,
        timeout: Int,
        adListener: RXSdkAd.RXSplashAdListener
    ) {
        // The timeout passes through untouched, and the bid floor defaults to 0.0.
        loadSplash(unitId, timeout, 0.0, adListener)
    }

    override fun loadSplash(
        unitId: String,
        timeout: Int,
        bidFloor: Double,
        adListener: RXSdkAd.RXSplashAdListener
    ) {
        try {
            if (unitId.isEmpty()) {
                adListener.failure(RXAdInfo(unitId), RXError.EMPTY_UNIT_ID)
                return
            }
            val adLoader = SdkSplashLoader::class.java.newInstance()
            // The timeout reaches the splash loader unchanged, and the router does not check its
            // range.
            adLoader.loadSplash(unitId, timeout, bidFloor, adListener)
        } catch (t: Throwable) {
            // On a missing library, the splash listener gets AD_MISSING_AD_LIBRARY with this unit
            // id.
            handleLoadFailure(t, SplashLibraryMissingCallback(adListener, unitId))
        }
    }
}
