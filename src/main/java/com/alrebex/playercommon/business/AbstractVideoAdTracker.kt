/*
 * Reports the playback lifecycle of one video offer for reward or interstitial ads to EventAgent.
 * The subclass's isRewardVideo answer picks the rx_rv_ or rx_inter_ prefix of each event name
 * built here. prepareTracking should run first: it builds the PlayProgressTracker from the offer's
 * adTracking JSON and refills the milestones that onProgressChange consumes. The last progress
 * value is kept and attached to pause, resume, click and close events. onShowSuccess fetches the
 * offer's impression URLs, and onAdClick fetches its notice URLs through ClickHandler handling.
 */
package com.alrebex.playercommon.business

import com.alrebex.RXError
import com.alrebex.SdkHolder
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.click.ClickHandler
import com.alrebex.click.bean.ClickableBean
import com.alrebex.click.listener.ClickListener
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.EventAgent
import com.alrebex.utils.RequestSender
import org.json.JSONArray
import org.json.JSONException

abstract class AbstractVideoAdTracker {

    private var adTracking = PlayProgressTracker()
    /**
     * Last value passed to onProgressChange; stays 0 until the first progress report.
     */
    private var progress: Int = 0
    /**
     * Unreported milestones in ascending order. The list is empty until prepareTracking fills it,
     * so no milestone events are logged before that call.
     */
    private val milestones = mutableListOf<Int>()

    private var noticeSent = false
    private var reached80Percent = false

    private fun sendClickTrackers(offer: OfferVideo) {
        if (noticeSent) {
            return
        }
        // 上报sdk
        EventAgent.logAdEventWithExtras(
            if (isRewardVideo()) "rx_rv_notice" else "rx_inter_notice",
            offer.unitId, offer.templateId, offer.offerId, offer.requestId,
            null
        )
        // 上报cm
        try {
            val clickUrls = JSONArray(offer.noticeUrl)
            for (i in 0 until clickUrls.length()) {
                val clickUrl = clickUrls.getString(i)
                RXLogUtil.d("on track click $clickUrl")
                RequestSender.fetch(clickUrl)
            }
            // Set only when the whole noticeUrl array is fetched without a JSONException. After a
            // parse failure, the next click logs the notice event again.
            noticeSent = true
        } catch (ignored: JSONException) {
        }
    }

    /**
     * This method has no once-only guard, so every onShowSuccess call fetches the impression URLs
     * again.
     */
    private fun sendImpressionTrackers(offer: OfferVideo) {
        try {
            val impressionUrls = JSONArray(offer.impressionUrl)
            for (i in 0 until impressionUrls.length()) {
                val url = impressionUrls.getString(i)
                RXLogUtil.d("on track impress $url")
                RequestSender.fetch(url)
            }
        } catch (ignored: JSONException) {
        }
    }

    abstract fun isRewardVideo(): Boolean

    open fun onShowSuccess(offer: OfferVideo?) {
        offer ?: return
        sendImpressionTrackers(offer)
        onVideoEvent(
            if (isRewardVideo()) "rx_rv_showsuccess" else "rx_inter_showsuccess",
            offer
        )
    }

    fun onEndCard(offer: OfferVideo) {
        onVideoEvent(
            if (isRewardVideo()) "rx_rv_endcard" else "rx_inter_endcard",
            offer
        )
    }

    fun onVideoPause(offer: OfferVideo?) {
        offer ?: return
        RXLogUtil.d("onVideoPause")
        onVideoEvent(
            if (isRewardVideo()) "rx_rv_pause" else "rx_inter_pause",
            offer,
            progress
        )
    }

    /**
     * Hook called once per tracker, when progress first exceeds 80; a value of exactly 80 does not
     * trigger it. prepareTracking does not reset this.
     */
    open fun onProgressOver80() {
    }

    fun prepareTracking(offer: OfferVideo?) {
        offer ?: return
        adTracking = PlayProgressTracker.fromJson(offer.adTracking)
        adTracking.reportVideoLoaded()
        milestones.clear()
        milestones.addAll(listOf(25, 50, 75, 100))
    }

    fun onVideoResume(offer: OfferVideo?) {
        offer ?: return
        RXLogUtil.d("onVideoResume")
        onVideoEvent(
            if (isRewardVideo()) "rx_rv_resume" else "rx_inter_resume",
            offer,
            progress
        )
    }

    fun onProgressChange(offer: OfferVideo?, progress: Int) {
        offer ?: return
        var milestone = -1
        RXLogUtil.d("onProgressChange $progress")
        this.progress = progress
        adTracking.reportPlayProgress(progress)
        if (progress > 80 && !reached80Percent) {
            reached80Percent = true
            onProgressOver80()
        }
        // only the first reached milestone is reported per call
        for (it in milestones) {
            // The first match is the smallest unreported milestone. For example, a jump from 0 to
            // 60 reports 25 now, and reports 50 on a later call whose progress is still at least
            // 50.
            if (progress >= it) {
                milestone = it
                break
            }
        }
        // If nothing matched, milestone stays -1, which is not in the list, so remove returns
        // false and nothing is logged.
        if (milestones.remove(milestone)) {
            RXLogUtil.d("on sdk track video progress $milestone")
            onVideoEvent(
                if (isRewardVideo()) "rx_rv_showprogress" else "rx_inter_showprogress",
                offer,
                milestone
            )
        }
    }

    /**
     * Both jump callbacks run the caller's callback, while the target callbacks only log. The
     * notice trackers and the click event are sent once handleClick returns, not from the
     * listener.
     */
    open fun onAdClick(offer: OfferVideo?, callback: () -> Unit) {
        offer ?: return
        val clickHandler = ClickHandler(SdkHolder.getInstance().getContext(), offer.unitId)
        clickHandler.handleClick(offer, object : ClickListener {
            override fun onClickJumpFailure(
                pClickableBeanInterface: ClickableBean?,
                pResult: ClickableBean.JumpResult?
            ) {
                callback()
                trackEventWithReason(
                    if (isRewardVideo())
                        "rx_rv_jump_failure"
                    else
                        "rx_inter_jump_failure", offer, pResult?.errorMessage
                )
            }

            override fun onClickJumpSuccess(
                pClickableBeanInterface: ClickableBean?,
                pResult: ClickableBean.JumpResult?
            ) {
                callback()
                onVideoEvent(
                   if (isRewardVideo()) "rx_rv_jump_success"
                   else "rx_inter_jump_success", offer
                )
            }

            override fun onStart(pClickableBeanInterface: ClickableBean?) {
            }

            override fun onJump2TargetFailure(
                pClickableBeanInterface: ClickableBean?,
                pResult: ClickableBean.JumpResult?
            ) {
                trackEventWithReason(
                    if (isRewardVideo())
                        "rx_rv_jump_target_failure"
                    else
                        "rx_inter_jump_target_failure", offer, pResult?.errorMessage
                )
            }

            override fun onJump2TargetSuccess(
                pClickableBeanInterface: ClickableBean?,
                pResult: ClickableBean.JumpResult?
            ) {
                onVideoEvent(
                    if (isRewardVideo())
                        "rx_rv_jump_target_succes"
                    else
                        "rx_inter_jump_target_succes", offer
                )
            }
        })
        sendClickTrackers(offer)
        onVideoEvent(
            if (isRewardVideo()) "rx_rv_click" else "rx_inter_click",
            offer,
            progress
        )
    }

    open fun onClose(offer: OfferVideo?) {
        offer ?: return
        adTracking.reportVideoClose()
        onVideoEvent(
            if (isRewardVideo()) "rx_rv_close" else "rx_inter_close",
            offer,
            progress
        )
    }

    /**
     * Unlike the other handlers, this logs even without an offer, using empty strings for the ids
     * and error.msg as the reason.
     */
    open fun onShowFailure(offer: OfferVideo?, error: RXError) {
        EventAgent.logAdEventWithReason(
            if (isRewardVideo()) "rx_rv_showfailure" else "rx_inter_showfailure",
            offer?.unitId ?: "",
            offer?.templateId ?: "",
            offer?.offerId ?: "",
            offer?.requestId ?: "",
            error.msg
        )
    }

    /**
     * Progress is added to the extras only when given, so an event without it carries an empty
     * map. A null offer logs nothing.
     */
    protected fun onVideoEvent(event: String, offer: OfferVideo?, progress: Int? = null) {
        offer ?: return
        val params = mutableMapOf<String, Any>()
        if (progress != null) {
            params["progress"] = progress
        }
        EventAgent.logAdEventWithExtras(event, offer.unitId, offer.templateId, offer.offerId, offer.requestId, params)
    }

    private fun trackEventWithReason(event: String, offer: OfferVideo, reason:String?){
        EventAgent.logAdEventWithReason(event, offer.unitId, offer.templateId, offer.offerId, offer.requestId, reason)
    }
}
