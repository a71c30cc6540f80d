/*
 * Reports the life of one native ad (shown, rendered, clicked, closed) as log events and, if a
 * listener is set, as listener callbacks. Every event carries the requestId and templateId the
 * tracker was built with. Showing sends every impression URL and removes the offer from the native
 * cache. The first click that gets through its notice URLs without a JSON error sets noticeSent,
 * which stops them being sent again. Clicks are passed to ClickHandler, and the nested
 * ClickCallback logs each jump outcome against this tracker's ids.
 */
package com.alrebex.nativead

import android.view.View
import com.alrebex.RXError
import com.alrebex.SdkHolder
import com.alrebex.cache.database.entity.OfferNative
import com.alrebex.cache.database.repository.NativeRepository
import com.alrebex.click.ClickHandler
import com.alrebex.click.bean.ClickableBean
import com.alrebex.click.listener.ClickListener
import com.alrebex.out.RXAdInfo
import com.alrebex.out.nativead.RXNativeEventListener
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.EventAgent
import com.alrebex.utils.RequestSender
import org.json.JSONArray
import org.json.JSONException

class NativeAdTracker(private val requestId: String, private val templateId: String) {

    /**
     * Set only after every notice URL has been sent, so that they go out only once per tracker.
     */
    private var noticeSent = false

    /**
     * Optional; until it is set, events are still logged but no callbacks fire.
     */
    private var eventListener: RXNativeEventListener? = null


    /**
     * impressionUrl holds a JSON array of URLs. Invalid JSON stops the loop quietly, and URLs
     * already sent before the bad entry are not taken back.
     */
    private fun trackImpressions(offer: OfferNative) {
        try {
            val impressions = JSONArray(offer.impressionUrl)
            for (i in 0 until impressions.length()) {
                val impressionUrl = impressions.getString(i)
                RXLogUtil.d("on track impress $impressionUrl")
                RequestSender.fetch(impressionUrl)
            }
        } catch (_: JSONException) {

        }
    }

    fun trackShow(offer: OfferNative, adInfo: RXAdInfo) {
        EventAgent.logAdEventWithExtras("rx_native_show",
            offer.unitId, templateId, offer.offerId, requestId, null)
        eventListener?.onAdShow(adInfo)

        trackImpressions(offer)

        // Deleted by uniqueId, so the shown offer is no longer among the cached offers the loader
        // reads back by unitId.
        deleteCachedOffer(offer)
    }

    fun setEventListener(eventListener: RXNativeEventListener) {
        this.eventListener = eventListener
    }

    fun trackClose(offer: OfferNative, adInfo: RXAdInfo) {
        EventAgent.logAdEventWithExtras("rx_native_close",
            offer.unitId, templateId, offer.offerId, requestId, null)
        eventListener?.onAdClose(adInfo)
    }

    fun trackClick(offer: OfferNative, adInfo: RXAdInfo) {
        EventAgent.logAdEventWithExtras("rx_native_click",
            offer.unitId, templateId, offer.offerId, requestId, mapOf(Pair("jump_url", offer.clickUrl), Pair("open_type", offer.openType)))
        eventListener?.onAdClick(adInfo)

        val clickHandler = ClickHandler(SdkHolder.getInstance().getContext(), offer.unitId)

        clickHandler.handleClick(offer, ClickCallback(offer, this))

        // Called after the click handler, so notice URLs go out once the click handling has
        // started.
        trackNotice(offer)

    }

    private fun trackNotice(offer: OfferNative) {
        try {
            // If a JSONException is thrown, noticeSent stays false, so a later click logs the
            // notice event again and retries the URLs.
            if (!noticeSent) {

                EventAgent.logAdEventWithExtras("rx_native_notice",
                    offer.unitId, templateId, offer.offerId, requestId, mapOf(Pair("jump_url", offer.clickUrl), Pair("open_type", offer.openType)))

                val click = JSONArray(offer.noticeUrl)
                for (i in 0 until click.length()) {
                    val clickUrl = click.getString(i)
                    RXLogUtil.d("on track click $clickUrl")
                    RequestSender.fetch(clickUrl)
                }
                noticeSent = true
            }
        } catch (_: JSONException) {

        }
    }

    fun trackRender(offer: OfferNative) {
        EventAgent.logAdEventWithExtras("rx_native_render",
            offer.unitId, templateId, offer.offerId, requestId, null)
    }

    fun trackRenderFailure(offer: OfferNative, adInfo: RXAdInfo, error: RXError) {
        EventAgent.logAdEventWithExtras("rx_native_render_failure",
            offer.unitId, templateId, offer.offerId, requestId, null)
        eventListener?.onRenderFail(adInfo, error)
    }

    /**
     * Used when there is no offer to report, so the unit comes from adInfo and the offer id is
     * logged as an empty string.
     */
    fun trackAdRenderFailure(adInfo: RXAdInfo, error: RXError) {
        EventAgent.logAdEventWithExtras("rx_native_render_failure",
            adInfo.unitId, templateId, "", requestId, null)
        eventListener?.onRenderFail(adInfo, error)
    }

    fun trackRenderSuccess(offer: OfferNative, view: View) {
        EventAgent.logAdEventWithExtras("rx_native_render_success",
            offer.unitId, templateId, offer.offerId, requestId, null)
        // The listener receives the rendered view itself.
        eventListener?.onRenderSuccess(view)
    }

    private fun deleteCachedOffer(offer: OfferNative) {
        NativeRepository.deleteNative(offer.uniqueId)
    }

    /**
     * A nested class that holds the tracker explicitly and reads its private templateId and
     * requestId for the log events.
     */
    class ClickCallback constructor(
        private val offer: OfferNative,
        private val tracker: NativeAdTracker
    ) : ClickListener {
        override fun onStart(pClickableBeanInterface: ClickableBean?) {
            RXLogUtil.d("click onStart")
        }

        override fun onJump2TargetSuccess(
            pClickableBeanInterface: ClickableBean?,
            jumpResult: ClickableBean.JumpResult?
        ) {
            RXLogUtil.d("click onJump2TargetSuccess")
            // unique_id is null if the bean or its adinfo is null.
            EventAgent.logAdEventWithExtras("rx_native_jump_target_success",
                offer.unitId, tracker.templateId, offer.offerId, tracker.requestId, mapOf(Pair("jump_url", offer.clickUrl), Pair("open_type", offer.openType), Pair("unique_id", pClickableBeanInterface?.adinfo?.uniqueId)))
        }

        override fun onJump2TargetFailure(
            pClickableBeanInterface: ClickableBean?,
            jumpResult: ClickableBean.JumpResult?
        ) {
            RXLogUtil.d("click onJump2TargetFailure")
            // Failure events add the reason taken from jumpResult, which is null when jumpResult
            // is null.
            EventAgent.logAdEventWithExtras("rx_native_jump_target_failure",
                offer.unitId, tracker.templateId, offer.offerId, tracker.requestId, mapOf(Pair("jump_url", offer.clickUrl), Pair("open_type", offer.openType), Pair("unique_id", pClickableBeanInterface?.adinfo?.uniqueId), Pair("reason", jumpResult?.errorMessage)))
        }

        override fun onClickJumpSuccess(
            pClickableBeanInterface: ClickableBean?,
            jumpResult: ClickableBean.JumpResult?
        ) {
            RXLogUtil.d("click onClickJumpSuccess")
            EventAgent.logAdEventWithExtras("rx_native_jump_success",
                offer.unitId, tracker.templateId, offer.offerId, tracker.requestId, mapOf(Pair("jump_url", offer.clickUrl), Pair("open_type", offer.openType), Pair("unique_id", pClickableBeanInterface?.adinfo?.uniqueId)))
        }


        override fun onClickJumpFailure(
            pClickableBeanInterface: ClickableBean?,
            jumpResult: ClickableBean.JumpResult?
        ) {
            RXLogUtil.d("click onClickJumpFailure")
            EventAgent.logAdEventWithExtras("rx_native_jump_failure",
                offer.unitId, tracker.templateId, offer.offerId, tracker.requestId, mapOf(Pair("jump_url", offer.clickUrl), Pair("open_type", offer.openType), Pair("unique_id", pClickableBeanInterface?.adinfo?.uniqueId), Pair("reason", jumpResult?.errorMessage)))
        }
    }

}
