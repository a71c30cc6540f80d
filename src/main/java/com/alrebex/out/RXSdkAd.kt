package com.alrebex.out

import android.content.Context
import com.alrebex.RXError
import com.alrebex.out.banner.RXBannerAd
import com.alrebex.out.flowicon.RXFlowIconAd
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.nativead.RXNativeAd
import com.alrebex.out.nativeicon.RXNativeIconAd
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.splash.RXSplashAd

/**
 * Entry points for loading each ad type. Every load reports through its type's listener, not a
 * return value.
 */
interface RXSdkAd {

    fun loadFlowIcon(unitId: String,
                     adListener: RXFlowIconAdListener)

    fun loadBanner(context: Context,
                   unitId: String,
                   adListener: RXBannerAdListener)

    /**
     * Every type except flow icon and native icon also has an overload taking bidFloor.
     */
    fun loadBanner(context: Context,
                   unitId: String,
                   bidFloor: Double,
                   adListener: RXBannerAdListener)

    fun loadSplash(unitId: String,
                   timeout: Int,
                   adListener: RXSplashAdListener)

    fun loadSplash(unitId: String,
                   timeout : Int,
                   bidFloor: Double,
                   adListener: RXSplashAdListener)

    /**
     * Results and errors both come back as lists, one entry per ad or error.
     */
    fun loadNative(context: Context,
                   unitId: String,
                   requestNum: Int,
                   adListener: RXNativeAdListener)

    fun loadNative(context: Context,
                   unitId: String,
                   requestNum: Int,
                   bidFloor: Double,
                   adListener: RXNativeAdListener)

    fun loadRewardVideo(unitId: String,
                        adListener: RXRewardVideoAdListener)

    fun loadRewardVideo(unitId: String,
                        bidFloor: Double,
                        adListener: RXRewardVideoAdListener)

    fun loadInterstitial(unitId: String,
                         adListener: RXInterstitialAdListener)

    fun loadInterstitial(unitId: String,
                         bidFloor: Double,
                         adListener: RXInterstitialAdListener)

    fun loadNativeIcon(unitId: String, adListener: RXNativeIconAdListener)

    interface RXSplashAdListener {
        fun success(adInfo: RXAdInfo, splashAd: RXSplashAd)

        /**
         * Ads load failure feedback ad materials are blank 、request error
         *
         * @param adInfo ad params
         * @param error  error reason
         */
        fun failure(adInfo: RXAdInfo, error: RXError)

        // A splash timeout has its own callback, separate from failure.
        fun timeout(adInfo: RXAdInfo)
    }

    interface RXFlowIconAdListener {
        fun success(adInfo: RXAdInfo, flowIconAd: RXFlowIconAd)

        /**
         * Ads load failure feedback ad materials are blank 、request error
         *
         * @param adInfo ad params
         * @param error  error reason
         */
        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    interface RXBannerAdListener {
        fun success(adInfo: RXAdInfo, bannerAd: RXBannerAd)

        /**
         * Ads load failure feedback ad materials are blank 、request error
         *
         * @param adInfo ad params
         * @param error  error reason   AdError
         */
        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    interface RXNativeAdListener {
        fun success(adInfo: RXAdInfo, nativeAdList: List<RXNativeAd>)

        /**
         * Ads load failure feedback ad materials are blank 、request error
         *
         * @param adInfo    ad params
         * @param errorList error reasons
         */
        fun failure(adInfo: RXAdInfo, errorList: List<RXError>)
    }

    interface RXInterstitialAdListener {
        fun success(adInfo: RXAdInfo, interAd: RXInterstitialAd)
        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    interface RXRewardVideoAdListener {
        fun success(adInfo: RXAdInfo, rewardVideoAd: RXRewardVideoAd)
        fun failure(adInfo: RXAdInfo, error: RXError)
    }

    /**
     * NativeIconAdLoader calls success or failure once per load and nothing after a timeout. A
     * load made while another runs gets failure with AD_REQUESTING, and the running load still
     * reports.
     */
    interface RXNativeIconAdListener {
        fun success(adInfo: RXAdInfo, nativeIconAd: RXNativeIconAd)

        /**
         * Ads load failure feedback ad materials are blank 、request error
         *
         * @param adInfo ad params
         * @param error  error reason
         */
        fun failure(adInfo: RXAdInfo, error: RXError)
    }
}
