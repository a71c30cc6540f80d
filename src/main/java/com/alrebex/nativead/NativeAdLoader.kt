/*
 * Loads between one and five native ads for one unit, using still-valid cached offers first and
 * requesting only the remainder from the network. load() makes one request id per wanted ad,
 * rejects the call if the SDK is not initialized or a load is already running, starts a timeout
 * and then either answers straight from the cache or issues requests. Each network result arrives
 * in onResponse or onError, and onRequestDone reports to the listener once pendingCount reaches
 * zero. If onTimeout runs first, it sets finished and reports whatever views exist, so the later
 * report is skipped.
 */
package com.alrebex.nativead

import android.content.Context
import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferNative
import com.alrebex.cache.database.repository.NativeRepository
import com.alrebex.core.BaseAdLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.tools.eventagent.EventAgent
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Results go to loadListener exactly as collected: nativeViews on success, errors on failure.
 */
class NativeAdLoader constructor(
    private val context: Context,
    private val unitId: String,
    bidFloor: Double,
    private val loadListener: RXSdkAd.RXNativeAdListener
) : BaseAdLoader(unitId, bidFloor) {

    /**
     * Set by onTimeout; once true, onRequestDone no longer reports and onResponse no longer adds
     * views, so the listener is not called a second time.
     */
    private val finished = AtomicBoolean(false)

    private val adInfo: RXAdInfo by lazy { RXAdInfo(unitId) }

    /**
     * Indexed in step with the wanted ads: the id at index i belongs to the i-th cached view or
     * network request.
     */
    private val requestIds: MutableList<String> = mutableListOf()
    private val nativeViews: MutableList<RXNativeView> = mutableListOf()

    private var requestNum = 1

    /**
     * Number of network requests still unanswered; only network requests count, never cached
     * offers.
     */
    private var pendingCount = 0

    /**
     * Collects every error of the load and is handed to loadListener.failure as a whole.
     */
    private val errors: MutableList<RXError> = mutableListOf()

    // media type of native ads
    override fun getAdType(): Int {
        return 42
    }

    /**
     * Called once for each network response or error. Only the last one reports, and it first
     * cancels the timeout so onTimeout cannot report again.
     */
    private fun onRequestDone() {
        pendingCount--
        if (pendingCount == 0) {
            cancelTimeout()
            if (!finished.get()) {
                if (nativeViews.size == 0) {
                    // status 2: load failed
                    setLoadState(2)
                    loadListener.failure(adInfo, errors)
                } else {
                    // status 1: load succeeded
                    setLoadState(1)
                    loadListener.success(adInfo, nativeViews)
                }
            }
        }
    }

    private fun loadCachedOffers(): List<OfferNative>? {
        return NativeRepository.getNativeByUnitId(unitId)
    }

    override fun onResponse(requestId: String, json: String) {
        val offerData = JSONArray(json)
        //只有一个offer
        val offerInfo = offerData[0] as JSONObject
        // The cache key joins unitId, the offer id and the current time, so fetching the same
        // offer twice still gives two separate cache entries.
        val offerNative = OfferNative(unitId + offerInfo.optString(
            "id") + System.currentTimeMillis())

        offerNative.fromJson(offerInfo)
        offerNative.unitId = unitId
        offerNative.requestId = requestId

        if (offerNative.isParamsValid()) {
            // Cached even after a timeout; the late offer can then serve a later load from the
            // cache.
            NativeRepository.saveNative(offerNative)

            EventAgent.logAdEventWithExtras("rx_load_native_success",
                unitId,
                getTemplate().templateId.toString(),
                offerNative.offerId,
                requestId, mapOf(Pair("is_cache", false))
            )
            if (!finished.get()) {
                nativeViews.add(RXNativeView(requestId, offerNative, context))
            }
        } else {
            // An offer that fails validation still counts as answered, so the following
            // onRequestDone call always happens.
            recordError(RXError.AD_ERROR_OFFER, requestId, false)
        }

        onRequestDone()
    }

    /**
     * Clamps to 1..5, so 8 becomes 5 and 0 becomes 1. It returns this for chaining and must be
     * called before load(), which reads requestNum.
     */
    fun setRequestNum(num: Int = 1): NativeAdLoader {
        requestNum = when {
            num > 5 -> 5
            num < 1 -> 1
            else -> num
        }

        return this
    }

    /**
     * Any request id with no matching view is recorded as a timeout. If at least one view arrived
     * in time, the load is reported as a partial success.
     */
    override fun onTimeout() {
        finished.set(true)

        for (requestId in requestIds) {
            var found = false
            for (nativeView in nativeViews) {
                if (nativeView.getRequestId() == requestId) {
                    found = true
                    break
                }
            }
            if (!found) {
                recordError(RXError.AD_LOAD_TIMEOUT, requestId, true)
            }
        }

        if (nativeViews.size == 0) {
            setLoadState(2)
            loadListener.failure(adInfo, errors)
        } else {
            setLoadState(1)
            loadListener.success(adInfo, nativeViews)
        }

    }

    override fun load() {
        super.load()

        // Ids are made and logged before the checks below, so even a rejected load logs a failure
        // event for each id.
        for (i in 0 until requestNum) {
            val requestId = generateRequestId()
            requestIds.add(requestId)
            EventAgent.logAdEventWithExtras("rx_load_native",
                unitId,
                getTemplate().templateId.toString(),
                null,
                requestId, null)
        }

        if (!RXSDK.isInitialized) {

            setLoadState(2)

            for (i in 0 until requestNum) {
                recordError(RXError.NOT_INITIALIZED, requestIds[i], false)
            }

            loadListener.failure(adInfo, errors)
            return
        }

        // status 3: loading; the load in progress keeps its state
        if (getLoadState() == 3) {
            for (i in 0 until requestNum) {
                recordError(RXError.AD_REQUESTING, requestIds[i], false)
            }

            loadListener.failure(adInfo, errors)
            return
        }

        setLoadState(3)

        startTimeout(10000L)

        val cachedOffers = loadCachedOffers()
        if (cachedOffers != null) {

            //缓存全部有效的offer
            val validOffers = mutableListOf<OfferNative>()
            for (nativeOffer in cachedOffers) {
                // Validity is judged against the adCacheTime setting; expired offers are skipped
                // but not removed here.
                if (nativeOffer.isCacheValid(getSetting().adCacheTime)) {
                    validOffers.add(nativeOffer)
                }
            }

            // Enough cached offers means no network request at all. For example, requestNum 2 with
            // 3 valid offers uses the first two and reports success at once.
            if (validOffers.size >= requestNum) {
                //一直需要len个，然后就全部都从缓存中拿，这里缓存优先
                for (i in 0 until requestNum) {
                    val validOffer = validOffers[i]

                    EventAgent.logAdEventWithExtras("rx_load_native_success",
                        unitId,
                        getTemplate().templateId.toString(),
                        validOffer.offerId,
                        requestIds[i], mapOf(Pair("is_cache", true))
                    )

                    nativeViews.add(RXNativeView(requestIds[i], validOffer, context))
                }

                // The timeout was started above, so it has to be cancelled before returning, or
                // onTimeout would report a second time.
                cancelTimeout()

                setLoadState(1)
                loadListener.success(adInfo, nativeViews)
                return

            } else {
                //比len小，则需要拉取一部分
                for (i in validOffers.indices) {
                    val validOffer = validOffers[i]

                    EventAgent.logAdEventWithExtras("rx_load_native_success",
                        unitId,
                        getTemplate().templateId.toString(),
                        validOffer.offerId,
                        requestIds[i], mapOf(Pair("is_cache", true))
                    )

                    nativeViews.add(RXNativeView(requestIds[i], validOffer, context))
                }

                // Set before any request is issued, so onRequestDone counts down from the full
                // shortfall.
                pendingCount = requestNum - validOffers.size

                // For example, requestNum 3 with 1 valid offer: the cached view takes
                // requestIds[0], pendingCount becomes 2, and requestIds[1] and requestIds[2] are
                // requested.
                for (i in 0 until requestNum - validOffers.size) {
                    requestAd(requestIds[validOffers.size + i])
                }
            }
        } else {
            //一个缓存都没有，全部
            pendingCount = requestNum

            for (i in 0 until requestNum) {
                requestAd(requestIds[i])
            }
        }
    }

    /**
     * A failed request counts as answered, just like a response.
     */
    override fun onError(requestId: String, error: RXError) {
        recordError(error, requestId, false)

        onRequestDone()
    }

    /**
     * The isTimeOut flag only chooses the event name; the error is always added to errors.
     */
    private fun recordError(error: RXError, requestId: String, isTimeOut: Boolean) {
        errors.add(error)
        if (isTimeOut) {
            EventAgent.logAdEventWithReason("rx_load_native_timeout",
                unitId,
                getTemplate().templateId.toString(),
                null,
                requestId,
                error.toString()
            )
        } else {
            EventAgent.logAdEventWithReason("rx_load_native_failure",
                unitId,
                getTemplate().templateId.toString(),
                null,
                requestId,
                error.toString()
            )
        }

    }

}
