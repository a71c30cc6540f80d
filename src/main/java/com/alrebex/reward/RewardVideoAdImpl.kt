/*
 * Public reward video ad for one unit id. It registers itself in RewardVideoControllerRegistry on
 * creation so the player activity can find it, and release removes it. Both isReady and show go
 * through checkVideoReady, which checks for a cached offer whose video URL is downloaded, and then
 * log a readiness event. show also starts RXRewardVideoActivity, or reports a CACHE_NULL failure
 * when not ready.
 */
package com.alrebex.reward

import android.content.Intent
import com.alrebex.RXError
import com.alrebex.SdkHolder
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.core.BaseAdLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.reward.RXRewardVideoEventListener
import com.alrebex.playercommon.business.DownloadComponents
import com.alrebex.tools.eventagent.EventAgent

internal class RewardVideoAdImpl(private val unitId: String, val callbackInfo: RXAdInfo) :
    BaseAdLoader(unitId), RXRewardVideoAd {

    var alertText: String? = null

    init {
        RewardVideoControllerRegistry.registerController(unitId, this)
    }

    val showHandler: RewardVideoShowHandler = RewardVideoShowHandler(callbackInfo)

    override fun getAdType(): Int = 94

    override fun isReady(): Boolean {
        // Calls from the app log as rx_rv_isReady, while calls from show pass true and log as
        // rx_rv_sdk_isReady.
        return checkVideoReady { isReady: Boolean, requestId: String, offerId: String, reason: String ->
            reportReadyState(false, offerId, requestId, isReady, reason)
        }
    }

    override fun release() {
        RewardVideoControllerRegistry.unregisterController(unitId)
    }

    override fun setAlertDialogText(text: String) {
        this.alertText = text
    }

    override fun setRewardVideoEventListener(listener: RXRewardVideoEventListener) {
        showHandler.setListener(listener)
    }

    override fun show() {
        checkVideoReady { isReady: Boolean, requestId: String, offerId: String, reason: String ->
            val templateId = getTemplate().templateId.toString()
            EventAgent.logAdEventWithExtras("rx_show_rv", unitId, templateId, offerId, requestId, null)
            reportReadyState(true, offerId, requestId, isReady, reason)
            if (isReady) {
                val context = SdkHolder.getInstance().context
                Intent(context, RXRewardVideoActivity::class.java).also {
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    it.putExtra("unit_id", unitId)
                }.also {
                    context.startActivity(it)
                }
                EventAgent.logAdEventWithExtras("rx_show_rv_success", unitId, templateId, offerId, requestId, null)
            } else {
                showHandler.onShowFailure(null, RXError.CACHE_NULL)
                EventAgent.logAdEventWithReason("rx_show_rv_failure", unitId, templateId, offerId, requestId, reason)
            }
        }
    }

    /**
     * Invokes the callback once, synchronously, with the same readiness it returns. No offer gives
     * empty ids and "cache ad is null"; an offer whose video is not downloaded gives "video source
     * not ready"; the ready case gives an empty reason.
     */
    private fun checkVideoReady(callback: (Boolean, String, String, String) -> Unit): Boolean {
        val video = RewardVideoRepository.getRewardVideoByUnitId(unitId)
        val isReady: Boolean
        val reason: String
        val requestId: String
        val offerId: String
        if (video != null) {
            requestId = video.requestId
            offerId = video.offerId
            val context = SdkHolder.getInstance().context
            isReady = DownloadComponents.isCached(context, video.videoUrl)
            reason = if (isReady) "" else "video source not ready"
        } else {
            requestId = ""
            offerId = ""
            isReady = false
            reason = "cache ad is null"
        }
        callback.invoke(isReady, requestId, offerId, reason)
        return isReady
    }

    private fun reportReadyState(isSdkReady: Boolean, offerId: String, requestId: String, isReady: Boolean, reason: String) {
        val eventId = if (isSdkReady) {
            "rx_rv_sdk_isReady"
        } else {
            "rx_rv_isReady"
        }
        val map = HashMap<String, Any>()
        map["isReady"] = isReady
        // In the ready case the reason is empty, so the map holds only isReady.
        if (reason.isNotEmpty()) {
            map["reason"] = reason
        }
        EventAgent.logAdEventWithExtras(eventId, unitId, getTemplate().templateId.toString(), offerId, requestId, map)
    }
}
