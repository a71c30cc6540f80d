/*
 * Loads one splash ad for a unit and reports the result to the listener. load() first tries a
 * stored offer from SplashRepository; only when there is none does it ask the server through
 * BaseAdLoader and start a timeout, with replies arriving in onResponse or onError. Both paths
 * meet in showOffer, which marks the load successful and preloads the image, and success is
 * reported only once that image has loaded. The timedOut flag links the timeout path to the
 * callbacks, so a late result is not reported after listener.timeout.
 */
package com.alrebex.splash

import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.SdkHolder
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.repository.SplashRepository
import com.alrebex.core.BaseAdLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.rcommonlib.ext.preloadImage
import com.alrebex.rcommonlib.tools.TaskRunner
import com.alrebex.tools.eventagent.EventAgent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * timeout is in seconds; load() multiplies it by 1000, so the default 5 starts a 5000 ms timer.
 */
class SplashLoader(
    private val unitId: String,
    private val timeout: Int = 5,
    bidFloor: Double,
    private val listener: RXSdkAd.RXSplashAdListener
) : BaseAdLoader(unitId, bidFloor) {

    /**
     * Tags every logged event of the current load and is read with !! on success, which works
     * because load() sets it before any offer can be shown.
     */
    private var requestId: String? = null
    private val adInfo: RXAdInfo by lazy { RXAdInfo(unitId) }
    /**
     * Set when the timeout fires and cleared at the next load; while set, neither success nor
     * failure reaches the listener.
     */
    private val timedOut = AtomicBoolean(false)

    private fun resolveAdInfo(): RXAdInfo = adInfo

    // Splash ad type
    override fun getAdType(): Int = 3

    override fun load() {
        super.load()
        val runningRequestId = requestId
        // The new id is made before the checks, so rejected loads log under their own id; the busy
        // branch below puts the old id back.
        requestId = generateRequestId()
        EventAgent.logAdEventWithExtras("rx_load_splash", unitId, getTemplate().templateId.toString(), null, requestId, null)
        timedOut.set(false)
        if (!RXSDK.isInitialized) {
            notifyFailure(RXError.NOT_INITIALIZED)
            return
        }
        // State 3: a load is already in progress; it keeps its request id, timeout and state
        if (getLoadState() == 3) {
            notifyFailure(RXError.AD_REQUESTING)
            requestId = runningRequestId
            return
        }
        setLoadState(3)
        // A stored offer is shown at once with is_cache true, and no request or timer is started.
        val offer = SplashRepository.getEffectiveOfferByUnitId(getSetting(), unitId)
        if (offer != null) {
            showOffer(offer, true)
        }
        if (offer == null) {
            requestAd()
            startTimeout(timeout * 1000L)
        }
    }

    override fun onResponse(what: String, json: String) {
        val offer = OfferSplash.build(unitId, json)
        if (offer != null) {
            SplashRepository.addOrUpdateOffer(offer)
            showOffer(offer)
        } else notifyFailure(RXError.AD_ERROR_OFFER)
    }

    override fun onError(what: String, error: RXError) {
        notifyFailure(error)
    }

    override fun onTimeout() {
        // Only report a timeout while the load has neither succeeded (1) nor failed (2)
        if (getLoadState() != 1 && getLoadState() != 2) {
            timedOut.set(true)
            super.onTimeout()
            listener.timeout(resolveAdInfo())
            EventAgent.logAdEventWithExtras(
                "rx_load_splash_timeout",
                unitId,
                getTemplate().templateId.toString(),
                null,
                requestId,
                mutableMapOf("reason" to "Ad Load Timeout")
            )
        }
    }

    private fun showOffer(exposeOffer: OfferSplash, isCache: Boolean = false) {
        cancelTimeout()
        setLoadState(1)
        TaskRunner.execute { preloadImage(exposeOffer, this) }
        EventAgent.logAdEventWithExtras(
            "rx_load_splash_success",
            unitId,
            getTemplate().templateId.toString(),
            exposeOffer.offerId,
            requestId,
            mutableMapOf("is_cache" to isCache)
        )
    }

    private fun preloadImage(offer: OfferSplash, impl: SplashLoader) {
        offer.getPreloadImageUrl().preloadImage(SdkHolder.getInstance().context) { loaded ->
            if (!loaded) {
                // A failed image download ends the load as an offer error even though the offer
                // itself parsed.
                impl.notifyFailure(RXError.AD_ERROR_OFFER)
            } else if (!impl.timedOut.get()) {
                impl.listener.success(
                    impl.resolveAdInfo(),
                    SplashAdImpl(impl.unitId, impl.requestId!!)
                )
            }
        }
    }

    private fun notifyFailure(error: RXError) {
        // AD_REQUESTING leaves the running load's timer and state alone; any other error ends the
        // load with state 2.
        if (error != RXError.AD_REQUESTING) {
            cancelTimeout()
            setLoadState(2)
        }
        // After a timeout only the listener call is skipped; the failure event below is still
        // logged.
        if (!timedOut.get()) {
            listener.failure(resolveAdInfo(), error)
        }
        EventAgent.logAdEventWithExtras(
            "rx_load_splash_failure",
            unitId,
            getTemplate().templateId.toString(),
            null,
            requestId,
            mutableMapOf("reason" to error.toString())
        )
    }
}
