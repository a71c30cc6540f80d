/*
 * Turns the inherited video tracker callbacks into listener calls that carry the ad info. It also
 * removes the cached offer once that offer has shown or failed to show.
 */
package com.alrebex.reward

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.out.RXAdInfo
import com.alrebex.out.reward.RXRewardVideoEventListener
import com.alrebex.playercommon.business.AbstractVideoAdTracker

class RewardVideoShowHandler(
    private val adInfo: RXAdInfo
) : AbstractVideoAdTracker() {
    /**
     * Optional; until it is set, each callback does only the tracker's own work.
     */
    private var listener: RXRewardVideoEventListener? = null

    fun setListener(listener: RXRewardVideoEventListener) {
        this.listener = listener
    }

    override fun onShowSuccess(offer: OfferVideo?) {
        super.onShowSuccess(offer)
        listener?.onAdShow(adInfo)
        RewardVideoRepository.removeCache(offer)
    }

    override fun onShowFailure(offer: OfferVideo?, error: RXError) {
        super.onShowFailure(offer, error)
        listener?.onAdShowFail(adInfo, error)
        offer?.let { RewardVideoRepository.removeCache(it) }
    }

    override fun onClose(offer: OfferVideo?) {
        super.onClose(offer)
        listener?.onAdClose(adInfo)
    }

    override fun onAdClick(offer: OfferVideo?, callback: () -> Unit) {
        super.onAdClick(offer, callback)
        listener?.onAdClick(adInfo)
    }

    /**
     * The reward callback fires from this hook, which does not call the inherited implementation.
     */
    override fun onProgressOver80() {
        listener?.onRewarded(adInfo)
    }

    /**
     * These three report the steps of the close dialog through the inherited onVideoEvent, each
     * under a fixed event name.
     */
    fun reportCloseDialog(offer: OfferVideo?) {
        onVideoEvent("rx_rv_close_dialog", offer)
    }

    fun reportCloseCancel(offer: OfferVideo?) {
        onVideoEvent("rx_rv_close_cancle", offer)
    }

    fun reportCloseConfirm(offer: OfferVideo?) {
        onVideoEvent("rx_rv_close_confirm", offer)
    }

    override fun isRewardVideo(): Boolean = true
}
