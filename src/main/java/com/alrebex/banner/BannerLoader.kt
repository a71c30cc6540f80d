/*
 * Loads one banner ad for a unit and reports it once to the banner listener. load() opens a new
 * request id, rejects the call if the SDK is not initialized or a request is already running, and
 * arms a 5000 ms timeout. It then serves a still-valid stored banner, or calls requestAd(), whose
 * outcome arrives in onResponse or onError. Success paths cancel the timer and set load state 1,
 * while fail() sets state 2 and is the one place that calls the listener's failure. The finished
 * flag is set only by the timeout, and once set it silences later successes and failures for that
 * load.
 */
package com.alrebex.banner

import android.content.Context
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferBanner
import com.alrebex.cache.database.repository.BannerRepository
import com.alrebex.core.BaseAdLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.rcommonlib.tools.rqueue.TimerTask
import com.alrebex.tools.eventagent.EventAgent
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class BannerLoader(private val mContext: Context, private val mUnitId: String, mBidFloor: Double,
    private val mLoadListener: RXSdkAd.RXBannerAdListener) : BaseAdLoader(mUnitId, mBidFloor) {

    private val finished = AtomicBoolean(false)
    private var requestId: String? = null

    private val adInfoLazy = lazy {
        RXAdInfo(mUnitId)
    }

    private val adInfo by adInfoLazy

    private var timeoutTask: TimerTask? = null

    override fun getAdType() = 2

    override fun load() {
        super.load()
        // Kept so a rejected call can restore the id of the request still running.
        val runningRequestId = requestId
        requestId = generateRequestId()
        finished.set(false)

        EventAgent.logAdEventWithExtras("rx_load_banner",
            mUnitId, this.getTemplate().templateId.toString(),
            null, requestId, null)

        if (!RXSDK.isInitialized) {
            fail(RXError.NOT_INITIALIZED, false)
            return
        }

        // state 3: a request is in progress; it keeps its request id, timeout and state
        if (getLoadState() == 3) {
            fail(RXError.AD_REQUESTING, false)
            // This call already replaced requestId, so the running request's id is put back; its
            // timer and state 3 stay because fail skips them for AD_REQUESTING.
            requestId = runningRequestId
            return
        }
        setLoadState(3)

        // After 5 s, a load that has reached neither success (1) nor failure (2) is failed as a
        // timeout, which also sets finished.
        timeoutTask = TimerTask.create(mUnitId)
            .prepare()
            .schedule(5000L) { _, _ ->
                if (getLoadState() != 1
                    && getLoadState() != 2) {
                    fail(RXError.AD_LOAD_TIMEOUT, true)
                }
            }

        val cached = loadCachedBanner()
        // A valid stored banner answers at once, with is_cache true and no network request.
        if (cached != null) {
            timeoutTask?.cancel()
            if (!finished.get()) {
                EventAgent.logAdEventWithExtras("rx_load_banner_success",
                    mUnitId, this.getTemplate().templateId.toString(),
                    cached.offerId, requestId,
                    mutableMapOf("is_cache" to true))
                mLoadListener.success(adInfo, RXBannerView(requestId!!, cached, mContext))
                setLoadState(1)
            }
            return
        }
        requestAd()
    }

    override fun onResponse(what: String, json: String) {
        val ofb = OfferBanner()
        // Only the first element of the response array is used; requestId must already have been
        // set by load().
        ofb.fromJson(JSONArray(json).get(0) as JSONObject)
        ofb.unitId = mUnitId
        ofb.requestId = requestId!!
        if (ofb.isParamsValid()) {
            // Stored before reporting, so a later load within the cache time can reuse it.
            BannerRepository.saveBanner(ofb)
            timeoutTask?.cancel()
            if (!finished.get()) {
                EventAgent.logAdEventWithExtras("rx_load_banner_success",
                    mUnitId, this.getTemplate().templateId.toString(),
                    ofb.offerId, requestId,
                    mutableMapOf("is_cache" to false))
                mLoadListener.success(adInfo, RXBannerView(requestId!!, ofb, mContext))
                setLoadState(1)
            }
        } else {
            fail(RXError.AD_ERROR_OFFER, false)
        }
    }

    override fun onError(what: String, error: RXError) {
        fail(error, false)
    }

    private fun fail(error: RXError, isTimeOut : Boolean) {
        if (error != RXError.AD_REQUESTING) {
            timeoutTask?.cancel()
            setLoadState(2)
        }
        if (!finished.get()) {
            if (isTimeOut) {
                finished.set(true)
                EventAgent.logAdEventWithReason("rx_load_banner_timeout",
                    mUnitId, this.getTemplate().templateId.toString(),
                    null, requestId, error.toString())
            } else {
                EventAgent.logAdEventWithReason("rx_load_banner_failure",
                    mUnitId, this.getTemplate().templateId.toString(),
                    null, requestId, error.toString())
            }
            mLoadListener.failure(adInfo, error)
        }
    }

    private fun loadCachedBanner(): OfferBanner? {
        val offerBanner = BannerRepository.getBannerByUnitId(mUnitId)
        // Null when nothing is stored or isCacheValid rejects it for adCacheTime; the caller then
        // goes to the network.
        if (offerBanner == null || !offerBanner.isCacheValid(getSetting().adCacheTime)) {
            return null
        }
        return offerBanner
    }
}
