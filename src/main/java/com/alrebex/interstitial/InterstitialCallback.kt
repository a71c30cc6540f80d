/*
 * Adapts the shared video ad tracker to interstitial ads. Each show, failure, click and close hook
 * first runs the base tracker, then passes the event to the listener with this ad's fixed info, if
 * a listener is set. Shows that succeed or fail also remove the offer from the interstitial cache.
 */
package com.alrebex.interstitial

import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.repository.InterstitialRepository
import com.alrebex.out.RXAdInfo
import com.alrebex.out.interstitial.RXInterstitialEventListener
import com.alrebex.playercommon.business.AbstractVideoAdTracker

class InterstitialCallback(private val adInfo: RXAdInfo) : AbstractVideoAdTracker() {

    private var eventListener: RXInterstitialEventListener? = null

    fun setEventListener(listener: RXInterstitialEventListener) {
        this.eventListener = listener
    }

    /**
     * Tells the base tracker that these ads are not rewarded.
     */
    override fun isRewardVideo(): Boolean = false

    override fun onShowFailure(offer: OfferVideo?, error: RXError) {
        super.onShowFailure(offer, error)
        eventListener?.onAdShowFail(adInfo, error)
        // A failure can arrive with no offer, for example when the cache was empty, so removal is
        // skipped then.
        if (offer != null) {
            InterstitialRepository.removeCache(offer)
        }
    }

    override fun onShowSuccess(offer: OfferVideo?) {
        super.onShowSuccess(offer)
        eventListener?.onAdShow(adInfo)
        InterstitialRepository.removeCache(offer)
    }

    override fun onAdClick(offer: OfferVideo?, onOpenFeedback: () -> Unit) {
        super.onAdClick(offer, onOpenFeedback)
        eventListener?.onAdClick(adInfo)
    }

    override fun onClose(offer: OfferVideo?) {
        super.onClose(offer)
        eventListener?.onAdClose(adInfo)
    }
}
