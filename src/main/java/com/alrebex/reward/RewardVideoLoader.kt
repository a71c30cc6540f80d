/*
 * Loads one reward video ad for a unit. It first tries a locally cached offer and falls back to a
 * server request when there is none or it has expired. It then makes sure the video file is on
 * disk before reporting success. The load state keeps loads from overlapping: 3 while working, 1
 * after success and 2 after failure. Each outcome goes to the listener with the same ad info, and
 * every success hands over the one lazily built controller.
 */
package com.alrebex.reward

import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.SdkHolder
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.core.BaseAdLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.playercommon.business.DownloadComponents
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.EventAgent
import org.json.JSONArray
import org.json.JSONException

class RewardVideoLoader(
    private val unitId: String,
    bidFloor: Double,
    private val adListener: RXSdkAd.RXRewardVideoAdListener,
) : BaseAdLoader(unitId, bidFloor) {

    private val adInfo: RXAdInfo = RXAdInfo(unitId)

    /**
     * Built on the first success and handed out again on every later one, so repeated loads share
     * one controller.
     */
    private val controller: RewardVideoAdImpl by lazy {
        RewardVideoAdImpl(unitId, adInfo)
    }
    /**
     * Replaced at the start of each load, so every event of that load carries the same id,
     * including events logged from later download callbacks.
     */
    private var requestId = ""

    private fun preloadFromServer() {
        requestAd()
        EventAgent.logAdEventWithExtras("rx_pre_load_rv", unitId, getTemplate().templateId.toString(), "", requestId, null)
    }

    override fun load() {
        super.load()
        requestId = generateRequestId()
        EventAgent.logAdEventWithExtras("rx_load_rv", unitId, getTemplate().templateId.toString(), "", requestId, null)
        // This check runs before the state change, so a call that fails here leaves the load state
        // as it was.
        if (!RXSDK.isInitialized) {
            adListener.failure(adInfo, RXError.NOT_INITIALIZED)
            EventAgent.logAdEventWithReason("rx_load_rv_failure", unitId, getTemplate().templateId.toString(), getTemplate().templateId.toString(), requestId, "sdk not init")
            return
        }
        RXLogUtil.d("reward video begin load")
        // A second load while one is in progress fails at once instead of starting another
        // request.
        if (getLoadState() == 3) {
            adListener.failure(adInfo, RXError.AD_REQUESTING)
            EventAgent.logAdEventWithReason("rx_load_rv_failure", unitId, getTemplate().templateId.toString(), getTemplate().templateId.toString(), requestId, "current requesting")
            return
        }
        super.setLoadState(3)
        val localCache = RewardVideoRepository.getRewardVideoByUnitId(unitId)
        localCache?.let { cache ->
            RXLogUtil.d("reward video get from local")
            // adCacheTime is given in seconds
            if (System.currentTimeMillis() - cache.cacheTime > getSetting().adCacheTime * 1000) {
                RXLogUtil.d("reward video local cache is expired")
                RewardVideoRepository.removeCache(cache)
                RXLogUtil.d("reward video after remove cache to request from serve")
                preloadFromServer()
            } else {
                RXLogUtil.d("reward video local cache is valid")
                // fromServer is false here, so only the load events are logged, not the preload
                // ones.
                prepareVideoSource(cache, false)
            }
        } ?: apply {
            RXLogUtil.d("reward video request from server")
            preloadFromServer()
        }
    }

    /**
     * A request error ends the load in state 2 and is logged as both a preload failure and a load
     * failure.
     */
    override fun onError(what: String, error: RXError) {
        super.setLoadState(2)
        adListener.failure(adInfo, error)
        EventAgent.logAdEventWithReason("rx_pre_load_rv_failure", unitId, getTemplate().templateId.toString(), "", this.requestId, error.msg)
        EventAgent.logAdEventWithReason("rx_load_rv_failure", unitId, getTemplate().templateId.toString(), "", this.requestId, error.msg)
    }

    @Throws(JSONException::class)
    override fun onResponse(what: String, json: String) {
        // Only the first object of the response array is read, so an empty array or malformed JSON
        // throws a JSONException out of this method. The offer gets this loader's unit and request
        // ids before it is cached.
        val offer = OfferRewardVideo().apply {
            fromJson(
                JSONArray(json).getJSONObject(0)
            )
            this.unitId = this@RewardVideoLoader.unitId
            this.requestId = this@RewardVideoLoader.requestId
        }
        // An offer without a video url fails the load without being cached and without an event
        // being logged.
        if (offer.videoUrl.isEmpty()) {
            super.setLoadState(2)
            adListener.failure(adInfo, RXError.AD_ERROR_OFFER)
            return
        }
        RewardVideoRepository.cacheRewardVideo(offer)
        prepareVideoSource(offer, true)
    }

    /**
     * A video already on disk is reported as a success at once. Otherwise the result waits for the
     * download callback, and a failed download is reported as a timeout.
     */
    private fun prepareVideoSource(offer: OfferRewardVideo, fromServer: Boolean) {
        val ctx = SdkHolder.getInstance().getContext()
        if (DownloadComponents.isCached(ctx, offer.videoUrl)) {
            super.setLoadState(1)
            adListener.success(adInfo, controller)

            EventAgent.logAdEventWithExtras("rx_load_rv_success", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, null)
            if (fromServer) {
                EventAgent.logAdEventWithExtras("rx_pre_load_rv_success", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, null)
            }
        } else {
            DownloadComponents.getDownloadListener(ctx).startDownload(ctx, offer.videoUrl) { success, _ ->
                if (success) {
                    super@RewardVideoLoader.setLoadState(1)
                    adListener.success(adInfo, controller)

                    EventAgent.logAdEventWithExtras("rx_load_rv_success", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, null)
                    if (fromServer) {
                        EventAgent.logAdEventWithExtras("rx_pre_load_rv_success", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, null)
                    }
                } else {
                    super@RewardVideoLoader.setLoadState(2)
                    adListener.failure(adInfo, RXError.VIDEO_LOAD_TIMEOUT)

                    EventAgent.logAdEventWithReason("rx_load_rv_failure", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, "video source timeout")
                    if (fromServer) {
                        EventAgent.logAdEventWithReason("rx_pre_load_rv_failure", unitId, getTemplate().templateId.toString(), offer.offerId, requestId, "video source timeout")
                    }
                }
            }
        }
    }

    override fun getAdType(): Int = 94
}
