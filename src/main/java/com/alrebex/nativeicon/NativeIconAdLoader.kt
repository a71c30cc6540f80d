/*
 * Loads a native icon ad for one unit and reports the result once to the listener. load() logs the
 * request, then rejects it if the SDK is not initialized or a request is already running.
 * Otherwise it starts a 5 second timeout and either serves a still-valid cached offer or calls
 * requestAd(), whose result comes back through onResponse or onError. Errors and the timeout all
 * go through reportFailure. The completed flag is set only by a timeout and cleared by each
 * load(); while it is set, no success or failure is reported.
 */
package com.alrebex.nativeicon

import com.alrebex.RXError
import com.alrebex.RXSDK
import com.alrebex.cache.database.entity.OfferNativeIcon
import com.alrebex.cache.database.repository.NativeIconRepository
import com.alrebex.core.BaseAdLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.tools.eventagent.EventAgent
import org.json.JSONException
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

internal class NativeIconAdLoader(
    mUnitId: String,
    mBidFloor: Double,
    mLoadListener: RXSdkAd.RXNativeIconAdListener
) : BaseAdLoader(mUnitId, mBidFloor) {

    private val unitId: String = mUnitId
    private val loadListener: RXSdkAd.RXNativeIconAdListener = mLoadListener
    private var requestId: String? = null
    /**
     * Built on first use, so every callback of this loader gets the same RXAdInfo instance.
     */
    private val adInfoLazy: Lazy<RXAdInfo> = lazy { RXAdInfo(unitId) }
    // set once the load has timed out; no result is reported after that
    private val completed = AtomicBoolean(false)

    /**
     * Gives null when nothing is stored for the unit or the stored offer fails isCacheValid
     * against the adCacheTime setting; either way load() falls back to requestAd().
     */
    private fun loadCachedIcon(): OfferNativeIcon? {
        val icon = NativeIconRepository.getNativeIconByUnitId(unitId) ?: return null
        return icon.takeIf { it.isCacheValid(getSetting().adCacheTime) }
    }

    private fun getAdInfo(): RXAdInfo = adInfoLazy.value

    /**
     * Passes isTimeOut = true, so reportFailure sets completed and a later onResponse only saves
     * the offer without notifying.
     */
    override fun onTimeout() {
        reportFailure(RXError.AD_LOAD_TIMEOUT, true)
    }

    @Throws(JSONException::class)
    override fun onResponse(what: String, json: String) {
        // A JSONException from parsing is not caught here; it propagates to the caller, as
        // declared.
        val icon = OfferNativeIcon.parseFromJson(unitId, json)
        if (!icon.isParamsValid()) {
            reportFailure(RXError.AD_ERROR_OFFER, false)
            return
        }
        // The offer is saved even after a timeout, so a later load() can find it through
        // loadCachedIcon.
        NativeIconRepository.saveNativeIcon(icon)
        if (!completed.get()) {
            EventAgent.logAdEventWithExtras(
                "rx_load_native_icon_success",
                unitId,
                "",
                icon.offerId,
                requestId,
                LinkedHashMap<String, Any>().apply { put("is_cache", false) }
            )
            cancelTimeout()
            loadListener.success(
                getAdInfo(),
                NativeIconAdImpl(requestId!!, NativeIconInfo.convertFrom(icon)!!)
            )
            super.setLoadState(1)
        }
    }

    override fun load() {
        super.load()
        // Kept so that a load() rejected because one is already running can give the request id
        // back to the running request.
        val runningRequestId = requestId
        requestId = generateRequestId()
        // Cleared before the checks, so a timeout from an earlier load cannot suppress this load's
        // reports, including the NOT_INITIALIZED and AD_REQUESTING failures.
        completed.set(false)
        EventAgent.logAdEventWithExtras(
            "rx_load_native_icon",
            unitId,
            "",
            null,
            requestId,
            null
        )

        if (!RXSDK.isInitialized) {
            reportFailure(RXError.NOT_INITIALIZED, false)
            return
        }
        // status 3: request in progress, 1: loaded, 2: failed; one in progress keeps its request id, timeout and state
        if (getLoadState() == 3) {
            // The failure event and callback here carry the freshly generated id; the running id
            // is restored only afterwards.
            reportFailure(RXError.AD_REQUESTING, false)
            requestId = runningRequestId
            return
        }
        //timeout 5s
        startTimeout(5000L)
        // Set before the cache lookup, so a concurrent load() is rejected until the cached or
        // network result moves the state to 1 or 2.
        setLoadState(3)

        val cached = loadCachedIcon()
        if (cached != null) {
            // Cache hit: logs success with is_cache true and skips the network request entirely.
            if (!completed.get()) {
                EventAgent.logAdEventWithExtras(
                    "rx_load_native_icon_success",
                    unitId,
                    "",
                    cached.offerId,
                    requestId,
                    LinkedHashMap<String, Any>().apply { put("is_cache", true) }
                )
                cancelTimeout()
                loadListener.success(
                    getAdInfo(),
                    NativeIconAdImpl(requestId!!, NativeIconInfo.convertFrom(cached)!!)
                )
                setLoadState(1)
            }
        } else {
            requestAd()
        }
    }

    override fun getAdType(): Int = 4
    /**
     * Network errors are never reported as timeouts, so they leave completed unset.
     */
    override fun onError(what: String, error: RXError) = reportFailure(error, false)

    /**
     * Example: a timeout cancels the timer, sets state 2, sets completed, logs the timeout event
     * and calls failure. A later onError then only sets state 2 again, because completed is
     * already true. AD_REQUESTING leaves the running request's timer and state untouched.
     */
    private fun reportFailure(error: RXError, isTimeOut: Boolean) {
        if (error != RXError.AD_REQUESTING) {
            cancelTimeout()
            setLoadState(2)
        }
        if (!completed.get()) {
            if (isTimeOut) {
                completed.set(true)
                EventAgent.logAdEventWithExtras(
                    "rx_load_native_icon_timeout",
                    unitId,
                    "",
                    null,
                    requestId,
                    null
                )
            } else {
                EventAgent.logAdEventWithExtras(
                    "rx_load_native_icon_failure",
                    unitId,
                    "",
                    null,
                    requestId,
                    LinkedHashMap<String, Any>().apply { put("reason", error.toString()) }
                )
            }
            loadListener.failure(getAdInfo(), error)
        }
    }
}
