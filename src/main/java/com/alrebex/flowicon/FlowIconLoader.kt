/*
 * Loads one flow-icon offer for an ad unit and hands it to the publisher as a ready ad. A load
 * logs its start, checks SDK initialisation and refuses a second concurrent request, then either
 * uses the repository's cached effective offer or requests one over the network. The base loader
 * delivers network results through onResponse and onError. Once an offer is ready, its images are
 * preloaded on a background task, and the per-unit ad object from the shared cache receives the
 * offer and request id before listener.success is called.
 */
package com.alrebex.flowicon

import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.SdkHolder
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.cache.database.repository.FlowIconRepository
import com.alrebex.core.BaseAdLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.rcommonlib.ext.preloadImage
import com.alrebex.rcommonlib.tools.TaskRunner
import com.alrebex.tools.eventagent.EventAgent
import java.util.concurrent.ConcurrentHashMap

internal class FlowIconLoader(
    private val unitId: String,
    private val bidFloor: Double,
    private val listener: RXSdkAd.RXFlowIconAdListener
) : BaseAdLoader(unitId, bidFloor) {

    companion object {
        /**
         * This map is shared by all loaders and keyed by unit id, so repeated loads for a unit
         * reuse one FlowIconAdImpl and only overwrite its offer and pageId.
         */
        private val cache = ConcurrentHashMap<String, FlowIconAdImpl>()

        private fun preloadImages(offer: OfferFlowIcon, loader: FlowIconLoader) {
            offer.getPreloadImageUrl().preloadImage(SdkHolder.getInstance().context) { loaded ->
                if (!loaded) {
                    loader.onLoadFailed(RXError.AD_ERROR_OFFER)
                    return@preloadImage
                }
                val unitId = loader.unitId
                val ad = cache.run {
                    if (!containsKey(unitId)) {
                        this[unitId] = FlowIconAdImpl(unitId)
                    }

                    this[unitId]!!
                }
                ad.offer = offer
                ad.pageId = loader.requestId

                loader.listener.success(loader.adInfo, ad)
            }
        }
    }

    /**
     * A single RXAdInfo per loader, passed to both the success and the failure callbacks.
     */
    private val adInfo by lazy {
        RXAdInfo(unitId)
    }

    private var requestId: String = ""
    private var isRefresh = false

    override fun load() {
        loadAd(false)
    }

    /**
     * isRefresh is stored before any event name is chosen, so every later log from this load uses
     * the refresh variants.
     */
    fun loadAd(isRefresh: Boolean) {
        super.load()

        requestId = generateRequestId()

        this.isRefresh = isRefresh

        val event = selectByRefresh("rx_flow_refresh", "rx_flow_load")

        EventAgent.logAdEventWithExtras(
            event,
            unitId,
            "",
            null,
            requestId,
            null
        )
        // The initialisation check comes after the start event, so a refused load still logs both
        // the start and the failure.
        if (!RXSDK.isInitialized) {
            onLoadFailed(RXError.NOT_INITIALIZED)
            return
        }

        // 3 marks a request already in progress
        if (getLoadState() == 3) {
            onLoadFailed(RXError.AD_REQUESTING)
            return
        }
        // From here, either onOfferReady sets state 1 or onLoadFailed sets state 2.
        super.setLoadState(3)

        // A network request is made only when the repository returns no usable offer.
        FlowIconRepository.getEffectiveOfferByUnitId(getSetting(), unitId)?.run {
            onOfferReady(this, isCache = true)
        } ?: requestAd()

    }

    override fun getAdType(): Int = 5

    override fun onResponse(what: String, json: String) {
        // The offer is rebuilt from the response and stored, and the stored copy it returns is the
        // one used; a failed build reports AD_ERROR_OFFER.
        OfferFlowIcon.build(unitId, json)?.run {
            FlowIconRepository.addOfferAndGet(this).also {
                onOfferReady(it, isCache = false)
            }
        } ?: onLoadFailed(RXError.AD_ERROR_OFFER)
    }

    override fun onError(what: String, error: RXError) {
        onLoadFailed(error)
    }

    private fun selectByRefresh(refreshValue: String, loadValue: String) = if (isRefresh) refreshValue else loadValue

    private fun onLoadFailed(error: RXError) {
        // a load refused as in progress leaves the running one's state alone
        if (error != RXError.AD_REQUESTING) setLoadState(2)
        listener.failure(adInfo, error)
        EventAgent.logAdEventWithExtras(
            selectByRefresh("rx_flow_refresh_failure", "rx_flow_load_failure"),
            unitId,
            "",
            null,
            requestId,
            mutableMapOf(
                "reason" to error.toString()
            )
        )
    }

    private fun onOfferReady(offer: OfferFlowIcon, isCache: Boolean) {
        // State and success event are set before the images load, so a preload failure later still
        // reports through onLoadFailed.
        setLoadState(1)
        TaskRunner.execute {
            preloadImages(offer, this)
        }

        EventAgent.logAdEventWithExtras(
            selectByRefresh("rx_flow_refresh_success", "rx_flow_load_success"),
            unitId,
            "",
            offer.offerId,
            requestId,
            mutableMapOf<String, Any>(
                "is_cache" to isCache
            )
        )
    }
}
