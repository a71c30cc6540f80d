/*
 * Public interstitial object for one unit id. On creation it registers itself so the display
 * activity can find its callback handler, and release removes it. isReady and show both run
 * checkCache, which judges the cached offer, and both log a readiness event. show then starts
 * RXInterstitialActivity, or reports a cache-null failure. The listener set here is held by the
 * single InterstitialCallback that the activity also drives.
 */
package com.alrebex.interstitial

import android.content.Intent
import com.alrebex.RXError
import com.alrebex.SdkHolder
import com.alrebex.cache.database.repository.InterstitialRepository
import com.alrebex.core.BaseAdLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.interstitial.RXInterstitialEventListener
import com.alrebex.playercommon.business.DownloadComponents
import com.alrebex.tools.eventagent.EventAgent
import com.alrebex.utils.TemplateUtils

class RXInterstitialAdImpl(private val unitId: String, private val callbackInfo: RXAdInfo) :
    BaseAdLoader(unitId),
    RXInterstitialAd {

    init {
        // Lets RXInterstitialActivity find this object by unit id. release undoes this.
        InterstitialControllerRegistry.register(unitId, this)
    }

    private val callbackHandler = InterstitialCallback(callbackInfo)

    /**
     * Logs the public readiness event (inner = false) and returns the same flag that checkCache
     * computed.
     */
    override fun isReady(): Boolean = checkCache { isReady, req, offer, err ->
        notifyReadiness(
            inner = false,
            offerId = offer,
            requestId = req,
            isReady = isReady,
            errorMessage = err
        )
    }

    fun getAdInfo(): RXAdInfo = callbackInfo

    fun getCallbackHandler(): InterstitialCallback = callbackHandler

    override fun release() {
        InterstitialControllerRegistry.unregister(unitId)
    }

    override fun setInterstitialEventListener(listener: RXInterstitialEventListener) {
        callbackHandler.setEventListener(listener)
    }

    override fun getAdType(): Int = 287

    override fun show() {
        checkCache { isReady, req, offer, err ->
            val templateId = getTemplate().templateId.toString()

            EventAgent.logAdEventWithExtras(
                "rx_show_inter",
                unitId,
                templateId,
                offer,
                req,
                null
            )
            // inner = true logs under the sdk readiness event name, kept apart from the app's own
            // isReady calls.
            notifyReadiness(true, offer, req, isReady, err)

            if (isReady) {
                val context = SdkHolder.getInstance().context
                val intent = Intent(context, RXInterstitialActivity::class.java).apply {
                    // NEW_TASK is needed because the context taken from SdkHolder is not
                    // necessarily an activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // Passes the unit id so the activity side can look up the cached offer and the
                    // registry entry for the same unit.
                    putExtra("unit_id", unitId)
                }
                context.startActivity(intent)
                // Logged once the start call returns. The listener's onAdShow comes later, from
                // the activity's image or tracker flow.
                EventAgent.logAdEventWithExtras(
                    "rx_show_inter_success",
                    unitId,
                    templateId,
                    offer,
                    req,
                    null
                )
            } else {
                // Every not-ready case, including a missing video file or an empty image, reaches
                // the listener as CACHE_NULL. The specific reason goes only to the failure event.
                getCallbackHandler().onShowFailure(null, RXError.CACHE_NULL)
                EventAgent.logAdEventWithReason(
                    "rx_show_inter_failure",
                    unitId,
                    templateId,
                    offer,
                    req,
                    err
                )
            }
        }
    }

    private fun notifyReadiness(
        inner: Boolean,
        offerId: String,
        requestId: String,
        isReady: Boolean,
        errorMessage: String
    ) {
        val type = if (inner) "rx_inter_sdk_isReady" else "rx_inter_isReady"
        val ext = hashMapOf<String, Any>().apply {
            put("isReady", isReady)
            // An empty message means no reason, so ready results carry only the flag. For example,
            // a missing cache logs isReady=false with reason "cache ad is null".
            if (errorMessage.isNotEmpty()) put("reason", errorMessage)
        }

        EventAgent.logAdEventWithExtras(
            type,
            unitId,
            getTemplate().templateId.toString(),
            offerId,
            requestId,
            ext
        )
    }

    private fun checkCache(
        block: (Boolean, String, String, String) -> Unit
    ): Boolean {
        // The defaults describe the no-cache case: empty ids and not ready.
        var offerId = ""
        var requestId = ""
        var errorMessage = ""
        var isReady = false

        InterstitialRepository.getInterstitialByUnitId(unitId)?.let {
            offerId = it.offerId
            requestId = it.requestId
            // Video templates are ready only when the video file is already cached on the device.
            // Image templates need only a non-empty image url, which the activity loads later.
            if (TemplateUtils.isVideoTemplate(getTemplate().templateId, it.image)) {
                val context = SdkHolder.getInstance().context
                if (!DownloadComponents.isCached(context, it.videoUrl)) {
                    errorMessage = "video source not ready"
                } else {
                    isReady = true
                }
            } else if (it.image.isEmpty()) {
                errorMessage = "image null"
            } else {
                isReady = true
            }
        } ?: kotlin.run {
            errorMessage = "cache ad is null"
        }

        // The block runs for every outcome, ready or not, before the flag is returned. Its
        // argument order is requestId, then offerId.
        block(isReady, requestId, offerId, errorMessage)
        return isReady
    }
}
