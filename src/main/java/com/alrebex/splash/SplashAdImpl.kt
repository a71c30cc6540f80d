/*
 * Serves a splash ad for one unit and request. isReady looks up a showable splash offer in
 * SplashRepository and stores it, and getSplashView calls isReady again before building and
 * rendering an RXSplashView bound to that offer. Both log ready events through EventAgent, with
 * the offer id when an offer was found and null otherwise. The lazily created SplashEventTracker
 * is shared: setEventListener gives it the caller's listener, and getSplashView gives it the offer
 * and request id and attaches it to the view, so listener and view events meet in one tracker.
 */
package com.alrebex.splash

import android.app.Activity
import android.view.View
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.repository.SplashRepository
import com.alrebex.core.BaseAd
import com.alrebex.out.splash.RXSplashAd
import com.alrebex.out.splash.RXSplashEventListener
import com.alrebex.rcommonlib.utils.ifTrue
import com.alrebex.rcommonlib.utils.callSdkResult
import com.alrebex.tools.eventagent.EventAgent

class SplashAdImpl(unitId: String, private val requestId: String) : BaseAd(unitId), RXSplashAd {

    /**
     * Overwritten on every isReady call, so it holds only the latest lookup and can go back to
     * null.
     */
    private var offer: OfferSplash? = null
    private val unitId = unitId
    private val controller: SplashEventTracker by lazy {
        SplashEventTracker()
    }

    override fun getAdType() = 3

    override fun getSplashView(activity: Activity): View? {
        val templateId = getTemplate().templateId.toString()
        EventAgent.logAdEventWithExtras("rx_splash_getview", unitId, templateId, null, requestId, null)
        // Calling isReady here refreshes offer just before the block below dereferences it.
        val sdkLoaded = isReady()
        var splashView: RXSplashView? = null
        callSdkResult(sdkLoaded.ifTrue {
            val offerId = offer!!.offerId
            EventAgent.logAdEventWithExtras(
                "rx_splash_sdk_ready",
                unitId,
                templateId,
                offerId,
                requestId,
                mutableMapOf<String, Any>("isReady" to sdkLoaded)
            )
            // Stamps the current template id onto the offer before the tracker and the view
            // receive it.
            offer!!.templateId = getTemplate().templateId.toString()
            controller.setOfferSplash(offer!!)
            controller.setRequestId(requestId)
            splashView = RXSplashView(getSetting(), getTemplate(), activity).apply {
                bindOffer(offer!!)
                renderView()
            }
            splashView!!.setEventListener(controller)
        }, callError = {
            EventAgent.logAdEventWithExtras(
                "rx_splash_sdk_ready",
                unitId,
                templateId,
                null,
                requestId,
                mutableMapOf<String, Any>("isReady" to sdkLoaded)
            )
        })
        // Returns null whenever no offer was found, regardless of splashView.
        return if (!sdkLoaded) null else splashView
    }

    override fun setEventListener(eventListener: RXSplashEventListener) {
        controller.setListener(eventListener)
    }

    override fun isReady(): Boolean {
        // The lookup uses the current settings and this unit id.
        offer = SplashRepository.getShowOfferByUnitId(getSetting(), unitId)
        val templateId = getTemplate().templateId.toString()
        return callSdkResult(
            (offer != null).ifTrue {
                EventAgent.logAdEventWithExtras(
                    "rx_splash_ready",
                    unitId,
                    templateId,
                    offer!!.offerId,
                    requestId,
                    mutableMapOf<String, Any>("isReady" to true)
                )
            },
            callError = {
                EventAgent.logAdEventWithExtras(
                    "rx_splash_ready",
                    unitId,
                    templateId,
                    null,
                    requestId,
                    mutableMapOf<String, Any>("isReady" to false)
                )
            }
        )
    }
}
