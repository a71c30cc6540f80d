/*
 * Wraps a splash ad's event listener. Each show, click, failure and dismiss callback is forwarded
 * to an optional outer listener and then logged through EventAgent with the offer's unit, template
 * and offer ids plus the request id. setOfferSplash and setRequestId must both be called before
 * any callback other than onDismiss, because those lateinit fields are read in every other
 * handler. A successful show deletes the cached offer and fetches its impression URLs. Each click
 * hands the offer to ClickHandler and logs its jump outcomes, while notice URLs are fetched only
 * on the first click.
 */
package com.alrebex.splash

import com.alrebex.RXError
import com.alrebex.SdkHolder
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.repository.SplashRepository
import com.alrebex.click.ClickHandler
import com.alrebex.click.bean.ClickableBean
import com.alrebex.click.listener.ClickListener
import com.alrebex.out.RXAdInfo
import com.alrebex.out.splash.RXSplashEventListener
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.EventAgent
import com.alrebex.utils.RequestSender
import org.json.JSONArray
import org.json.JSONException

class SplashEventTracker : RXSplashEventListener {

    /**
     * Read by every callback except onDismiss, so reading it before setOfferSplash throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var offerSplash: OfferSplash
    /**
     * Optional outer listener; when null, events are still logged but not forwarded.
     */
    private var listener: RXSplashEventListener? = null
    /**
     * Like offerSplash, reading this before setRequestId throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestId: String
    /**
     * Guards the notice tracking at the end of onClick and is never reset, so one tracker reports
     * notice URLs and rx_splash_notice at most once.
     */
    private var noticeSent: Boolean = false

    fun setListener(eventListener: RXSplashEventListener?) {
        listener = eventListener
    }

    fun setOfferSplash(pOfferSplash: OfferSplash) {
        offerSplash = pOfferSplash
    }

    fun setRequestId(pRequestId: String) {
        requestId = pRequestId
    }

    /**
     * Parses impressionUrl as a JSON array of URL strings and fetches each in order, so ["a","b"]
     * gives two fetches. Invalid JSON fetches nothing. Because the catch wraps the whole loop, an
     * element that getString rejects stops the loop, and the URLs before it have already been
     * fetched.
     */
    private fun trackImpressions(offer: OfferSplash) {
        try {
            val impression = JSONArray(offer.impressionUrl)
            for (i in 0 until impression.length()) {
                val impressionItem = impression.getString(i)
                RXLogUtil.d("on track impress $impressionItem")
                RequestSender.fetch(impressionItem)
            }
        } catch (ignored: JSONException) {

        }
    }

    /**
     * Works like trackImpressions but reads noticeUrl, not the clickUrl that the events log as
     * jump_url.
     */
    private fun trackClicks(offer: OfferSplash) {
        try {
            val click = JSONArray(offer.noticeUrl)
            for (i in 0 until click.length()) {
                val clickItem = click.getString(i)
                RXLogUtil.d("on track click $clickItem")
                RequestSender.fetch(clickItem)
            }
        } catch (ignored: JSONException) {

        }
    }

    /**
     * Forwards first, then logs rx_splash_click, then starts click handling, and only then does
     * the once-only notice tracking. The ids captured here are reused by the notice event at the
     * end.
     */
    override fun onClick(adInfo: RXAdInfo) {
        listener?.onClick(adInfo)
        val unitId = offerSplash.unitId
        val templateId = offerSplash.templateId
        val offerId = offerSplash.offerId
        val reqId = requestId
        EventAgent.logAdEventWithExtras(
            "rx_splash_click",
            unitId,
            templateId,
            offerId,
            reqId,
            mutableMapOf<String, Any?>().apply {
                put("jump_url", offerSplash.clickUrl)
                put("open_type", offerSplash.openType)
            }
        )

        // ClickHandler runs on every click, even repeated ones. The listener logs one event per
        // jump outcome, and onStart only writes a debug line.
        ClickHandler(SdkHolder.getInstance().getContext(), offerSplash.unitId).handleClick(offerSplash, object : ClickListener {
            override fun onClickJumpFailure(
                pClickableBeanInterface: ClickableBean?,
                jumpResult: ClickableBean.JumpResult?
            ) {
                RXLogUtil.d("click onClickJumpFailure")
                val unitId = offerSplash.unitId
                val templateId = offerSplash.templateId
                val offerId = offerSplash.offerId
                val reqId = requestId
                EventAgent.logAdEventWithExtras(
                    "rx_splash_jump_failure",
                    unitId,
                    templateId,
                    offerId,
                    reqId,
                    mutableMapOf<String, Any?>().apply {
                        put("jump_url", offerSplash.clickUrl)
                        put("open_type", offerSplash.openType)
                        // Null when either the bean or its adinfo is null, since the safe calls
                        // stop at the first null.
                        put("unique_id", pClickableBeanInterface?.adinfo?.uniqueId)
                    }
                )
            }

            override fun onClickJumpSuccess(
                pClickableBeanInterface: ClickableBean?,
                jumpResult: ClickableBean.JumpResult?
            ) {
                RXLogUtil.d("click onClickJumpSuccess")
                val unitId = offerSplash.unitId
                val templateId = offerSplash.templateId
                val offerId = offerSplash.offerId
                val reqId = requestId
                EventAgent.logAdEventWithExtras(
                    "rx_splash_jump_success",
                    unitId,
                    templateId,
                    offerId,
                    reqId,
                    mutableMapOf<String, Any?>().apply {
                        put("jump_url", offerSplash.clickUrl)
                        put("open_type", offerSplash.openType)
                        put("unique_id", pClickableBeanInterface?.adinfo?.uniqueId)
                    }
                )
            }

            // The target-jump callbacks log separately from the click-jump callbacks above, with
            // the same extras, so the two stages can be told apart in the event log.
            override fun onJump2TargetFailure(
                pClickableBeanInterface: ClickableBean?,
                jumpResult: ClickableBean.JumpResult?
            ) {
                RXLogUtil.d("click onJump2TargetFailure")
                val unitId = offerSplash.unitId
                val templateId = offerSplash.templateId
                val offerId = offerSplash.offerId
                val reqId = requestId
                EventAgent.logAdEventWithExtras(
                    "rx_splash_jump_target_failure",
                    unitId,
                    templateId,
                    offerId,
                    reqId,
                    mutableMapOf<String, Any?>().apply {
                        put("jump_url", offerSplash.clickUrl)
                        put("open_type", offerSplash.openType)
                        put("unique_id", pClickableBeanInterface?.adinfo?.uniqueId)
                    }
                )
            }

            override fun onJump2TargetSuccess(
                pClickableBeanInterface: ClickableBean?,
                jumpResult: ClickableBean.JumpResult?
            ) {
                RXLogUtil.d("click onJump2TargetSuccess")
                val unitId = offerSplash.unitId
                val templateId = offerSplash.templateId
                val offerId = offerSplash.offerId
                val reqId = requestId
                EventAgent.logAdEventWithExtras(
                    "rx_splash_jump_target_success",
                    unitId,
                    templateId,
                    offerId,
                    reqId,
                    mutableMapOf<String, Any?>().apply {
                        put("jump_url", offerSplash.clickUrl)
                        put("open_type", offerSplash.openType)
                        put("unique_id", pClickableBeanInterface?.adinfo?.uniqueId)
                    }
                )
            }

            override fun onStart(pClickableBeanInterface: ClickableBean?) {
                RXLogUtil.d("click onStart")
            }

        })
        // Notice URLs and the notice event are reported only for the first click
        if (noticeSent) {
            return
        }
        // Set before the fetches, so a malformed noticeUrl that fetches nothing is still not
        // retried on later clicks.
        noticeSent = true
        trackClicks(offerSplash)

        // Reuses the ids captured at the top of onClick rather than reading the fields again.
        EventAgent.logAdEventWithExtras(
            "rx_splash_notice",
            unitId,
            templateId,
            offerId,
            reqId,
            mutableMapOf<String, Any?>().apply {
                put("jump_url", offerSplash.clickUrl)
                put("open_type", offerSplash.openType)
            }
        )
    }

    /**
     * Only forwards the event. The rx_splash_dismiss event is logged by reportDismiss, which calls
     * this first.
     */
    override fun onDismiss(adInfo: RXAdInfo) {
        listener?.onDismiss(adInfo)
    }

    /**
     * Forwards the failure, then logs it with the error's string form as reason; nothing is
     * deleted and no impressions are fetched.
     */
    override fun onShowFailure(adInfo: RXAdInfo, error: RXError) {
        listener?.onShowFailure(adInfo, error)

        val unitId = offerSplash.unitId
        val templateId = offerSplash.templateId
        val offerId = offerSplash.offerId
        val reqId = requestId
        EventAgent.logAdEventWithExtras(
            "rx_splash_show_failure",
            unitId,
            templateId,
            offerId,
            reqId,
            mutableMapOf<String, Any?>().apply {
                put("reason", error.toString())
            }
        )
    }

    /**
     * Order is forward, log, delete the cached offer, then fetch impressions.
     */
    override fun onShowSuccess(adInfo: RXAdInfo) {
        listener?.onShowSuccess(adInfo)

        val unitId = offerSplash.unitId
        val templateId = offerSplash.templateId
        val offerId = offerSplash.offerId
        val reqId = requestId
        // No extras map is passed for this event.
        EventAgent.logAdEventWithExtras(
            "rx_splash_show_success",
            unitId,
            templateId,
            offerId,
            reqId,
            null
        )
        // Removes the shown offer from SplashRepository by its offer and unit ids.
        SplashRepository.deleteOfferByOfferId(offerSplash.offerId, offerSplash.unitId)
        // Impressions are fetched only here, on a successful show, and not on show failure.
        trackImpressions(offerSplash)
    }

    /**
     * Routes through onDismiss so the outer listener hears the dismiss before it is logged.
     */
    fun reportDismiss(adInfo: RXAdInfo, isClick: Boolean) {
        onDismiss(adInfo)

        val unitId = offerSplash.unitId
        val templateId = offerSplash.templateId
        val offerId = offerSplash.offerId
        val reqId = requestId
        EventAgent.logAdEventWithExtras(
            "rx_splash_dismiss",
            unitId,
            templateId,
            offerId,
            reqId,
            mutableMapOf<String, Any?>().apply {
                // Stores the caller's isClick flag unchanged under the key way.
                put("way", isClick)
            }
        )
    }
}
