/*
 * Loads one interstitial offer for an ad unit and reports the result to the given listener. The
 * offer comes from the local cache while it is still fresh, otherwise from a server request.
 * load() marks the loader busy, and the server's answer arrives through the onResponse() and
 * onError() overrides. handleOffer() checks that the offer carries the creative its template
 * needs, caches it, and for video offers first makes sure the video file is downloaded. Each load
 * attempt logs analytics events tagged with a new requestId.
 */
package com.alrebex.interstitial

import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.SdkHolder
import com.alrebex.cache.database.entity.OfferInterstitial
import com.alrebex.cache.database.repository.InterstitialRepository
import com.alrebex.core.BaseAdLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.playercommon.business.DownloadComponents
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.EventAgent
import com.alrebex.utils.TemplateUtils
import org.json.JSONArray

internal class InterstitialVideoLoader(
    private val unitId: String,
    bidFloor: Double,
    private val listener: RXSdkAd.RXInterstitialAdListener
): BaseAdLoader(unitId = unitId, bidFloor = bidFloor) {

    /**
     * The same info object is passed to every listener callback of this loader.
     */
    private val adInfo: RXAdInfo = RXAdInfo(unitId)

    /**
     * Built on first use, so later successful loads hand the listener the same controller
     * instance.
     */
    private val controller: RXInterstitialAdImpl by lazy {
        RXInterstitialAdImpl(unitId, adInfo)
    }

    /**
     * Replaced at the start of each load() and stamped onto server offers, so every event of one
     * attempt shares it.
     */
    private var requestId: String = ""

    override fun load() {
        super.load()
        requestId = generateRequestId()
        val extras = getTemplate().templateId.toString()
        EventAgent.logAdEventWithExtras(
            "rx_load_inter", unitId, extras,
            "", requestId, null
        )
        // Load state values used here: 3 while a load is in flight, 1 after success, 2 after
        // failure.
        if (!RXSDK.isInitialized){
            listener.failure(adInfo, RXError.NOT_INITIALIZED)
            EventAgent.logAdEventWithReason(
                "rx_load_inter_failure", unitId, getTemplate().templateId.toString(),
                extras, requestId, "sdk not init"
            )
            return
        }
        RXLogUtil.d("interstitial video begin load")
        // A second load() while one is still running is rejected instead of starting a parallel
        // request.
        if (getLoadState() == 3) {
            listener.failure(adInfo, RXError.AD_REQUESTING)
            EventAgent.logAdEventWithReason(
                "rx_load_inter_failure", unitId, extras,
                extras, requestId, "current requesting"
            )
            return
        }

        // Set before any cache or network work, so every later exit path must move the state to 1
        // or 2.
        super<BaseAdLoader>.setLoadState(3)

        val cacheOffer = InterstitialRepository.getInterstitialByUnitId(unitId)

        if (cacheOffer != null) {
            RXLogUtil.d("interstitial video get from local")
            // cacheTime is compared in milliseconds and adCacheTime is scaled from seconds; with
            // adCacheTime 3600, an offer cached 3,700,000 ms ago is removed and fetched again.
            if (System.currentTimeMillis() - cacheOffer.cacheTime > getSetting().adCacheTime * 1000) {
                RXLogUtil.d("interstitial video local cache is expired")
                InterstitialRepository.removeCache(cacheOffer)
                RXLogUtil.d("interstitial video after remove cache to request from serve")
                preloadFromServer()
            } else {
                RXLogUtil.d("interstitial video local cache is valid")
                // A cache hit goes through the same checks as a server offer but with isPreload
                // false, so no pre-load success event is logged.
                handleOffer(cacheOffer)
            }
        } else {
            RXLogUtil.d("interstitial video request from server")
            preloadFromServer()
        }
    }

    private fun preloadFromServer() {
        requestAd()
        EventAgent.logAdEventWithExtras(
            "rx_pre_load_inter", unitId, getTemplate().templateId.toString(),
            "", requestId, null
        )
    }

    /**
     * Moving the state to 2 lets the next load() run instead of being rejected as still
     * requesting.
     */
    override fun onError(what: String, error: RXError) {
        super<BaseAdLoader>.setLoadState(2)
        listener.failure(adInfo, error)
        val extras = getTemplate().templateId.toString()
        EventAgent.logAdEventWithReason(
            "rx_pre_load_inter_failure", unitId, extras,
            "", requestId, error.msg
        )
        EventAgent.logAdEventWithReason(
            "rx_load_inter_failure", unitId, extras,
            "", requestId, error.msg
        )
    }

    override fun onResponse(what: String, json: String) {
        val offer = OfferInterstitial()
        // Only the first element of the response array is used; an empty array or non-array text
        // makes org.json throw.
        val offerObj = JSONArray(json).getJSONObject(0)
        offer.fromJson(offerObj)
        offer.unitId = unitId
        offer.requestId = requestId
        handleOffer(offer, true)
    }

    private fun loadVideoSource(ad: OfferInterstitial, isPreload: Boolean) {
        val context = SdkHolder.getInstance().getContext()
        // If the video is already on disk, success is reported at once without a download.
        if (DownloadComponents.isCached(context, ad.videoUrl)) {
            super<BaseAdLoader>.setLoadState(1)
            listener.success(adInfo, controller)
            EventAgent.logAdEventWithExtras(
                "rx_load_inter_success", unitId, getTemplate().templateId.toString(),
                ad.offerId, requestId, null
            )
            if (isPreload) {
                EventAgent.logAdEventWithExtras(
                    "rx_pre_load_inter_success", unitId, getTemplate().templateId.toString(),
                    ad.offerId, requestId, null
                )
            }
        } else {
            // The callback runs when the download ends; every failed download is reported as
            // VIDEO_LOAD_TIMEOUT.
            DownloadComponents.getDownloadListener(context)
                .startDownload(context, ad.videoUrl) { success, errInfo ->
                    if (success) {
                        super<BaseAdLoader>.setLoadState(1)
                        listener.success(adInfo, controller)
                        EventAgent.logAdEventWithExtras(
                            "rx_load_inter_success",
                            unitId,
                            getTemplate().templateId.toString(),
                            ad.offerId,
                            requestId,
                            null
                        )
                        if (isPreload) {
                            EventAgent.logAdEventWithExtras(
                                "rx_pre_load_inter_success",
                                unitId,
                                getTemplate().templateId.toString(),
                                ad.offerId,
                                requestId,
                                null
                            )
                        }
                    } else {
                        super<BaseAdLoader>.setLoadState(2)
                        listener.failure(adInfo, RXError.VIDEO_LOAD_TIMEOUT)
                        EventAgent.logAdEventWithReason(
                            "rx_load_inter_failure", unitId, getTemplate().templateId.toString(),
                            ad.offerId, requestId, "video source timeout"
                        )
                        if (isPreload) {
                            EventAgent.logAdEventWithReason(
                                "rx_pre_load_inter_failure", unitId, getTemplate().templateId.toString(),
                                ad.offerId, requestId, "video source timeout"
                            )
                        }
                    }
                }
        }
    }

    /**
     * isPreload is true only for offers that came from the server, and it controls the extra
     * pre-load events.
     */
    private fun handleOffer(offer: OfferInterstitial, isPreload: Boolean = false) {
        // Video templates need a video URL, the others an image.
        val isVideoType = TemplateUtils.isVideoTemplate(getTemplate().templateId, offer.image)
        if (isVideoType) {
            if (offer.videoUrl.isEmpty()) {
                super<BaseAdLoader>.setLoadState(2)
                listener.failure(adInfo, RXError.AD_ERROR_OFFER)
            } else {
                // The offer is cached before the video is fetched, so it stays cached even if the
                // download then fails.
                InterstitialRepository.cacheInterstitial(offer)
                loadVideoSource(offer, isPreload)
            }
        } else {
            // Non-video templates succeed as soon as an image URL is present; no file is
            // downloaded.
            if (offer.image.isEmpty()) {
                super<BaseAdLoader>.setLoadState(2)
                listener.failure(adInfo, RXError.AD_ERROR_OFFER)
            } else {
                InterstitialRepository.cacheInterstitial(offer)
                super<BaseAdLoader>.setLoadState(1)
                listener.success(adInfo, controller)
            }
        }
    }

    /**
     * Fixed ad type code for this loader.
     */
    override fun getAdType(): Int {
        return 287
    }
}
