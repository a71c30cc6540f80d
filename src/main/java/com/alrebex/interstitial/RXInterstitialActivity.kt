/*
 * Displays the cached interstitial offer in a full or half layout, chosen by the template.
 * loadOffer reads the cached offer and looks up the matching ad object in the registry. That
 * object's handler is the tracker for every show, failure and close event. For image templates,
 * the Glide load result decides whether success or failure is reported.
 */
package com.alrebex.interstitial

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.repository.InterstitialRepository
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.open.R
import com.alrebex.playercommon.business.AbstractVideoAdTracker
import com.alrebex.playercommon.ui.BaseVideoActivity
import com.alrebex.rcommonlib.glide.Glide
import com.alrebex.rcommonlib.glide.load.DataSource
import com.alrebex.rcommonlib.glide.load.engine.GlideException
import com.alrebex.rcommonlib.glide.request.RequestListener
import com.alrebex.rcommonlib.glide.request.target.Target
import com.alrebex.utils.TemplateUtils

class RXInterstitialActivity : BaseVideoActivity() {
    /**
     * Resolved once, on first access: the unit's own setting, or the default interstitial setting
     * when the repository has none for this unit.
     */
    private val settingLazy = lazy {
        val unitId = getUnitId()
        val setting = SettingRepository.getSettingByUnitId(unitId)
        setting ?: SettingRepository.getDefaultIvSetting()
    }

    private var interstitialAd: RXInterstitialAdImpl? = null
    private val setting get() = settingLazy.value

    override fun loadOffer(): OfferVideo? {
        val cache = InterstitialRepository.getInterstitialByUnitId(getUnitId())
        // getAdTracker, onCacheNull and onCloseRequested all read this field. Until it is set, or
        // when no ad is registered for the unit, they report nothing.
        interstitialAd = InterstitialControllerRegistry.find(getUnitId())
        return cache
    }

    override fun getVideoSetting(): Setting = setting

    override fun getAdTracker(): AbstractVideoAdTracker? = interstitialAd?.getCallbackHandler()

    override fun initView() {
        setContentView(
            if (isFullScreenEnabled()) R.layout.roulax_activity_interstitial else R.layout.roulax_activity_interstitial_half
        )
        // Image templates start the image load here. A missing image url reports a show failure at
        // once.
        if (!isVideo()) loadImage(getOffer()?.image)
        getOffer()?.let { adBean ->
            val ctaView = findViewById<TextView>(R.id.roulax_ad_cta)
            ctaView.text = adBean.cta
            findViewById<TextView>(R.id.roulax_ad_desc)?.let { descView ->
                descView.text = adBean.desc
            }
        }
    }

    /**
     * Both template checks take the offer's image as well. With no offer, null is passed.
     */
    override fun isVideo(): Boolean = TemplateUtils.isVideoTemplate(getTemplate().templateId, getOffer()?.image)

    override fun isFullScreenEnabled(): Boolean = TemplateUtils.isFullScreenTemplate(getTemplate().templateId, getOffer()?.image)

    override fun onCacheNull() {
        // Goes through the ad's handler directly and passes no offer, then closes the screen.
        interstitialAd?.getCallbackHandler()?.onShowFailure(null, RXError.CACHE_NULL)
        finish()
    }

    private fun loadImage(url: String?) {
        if (url.isNullOrEmpty()) {
            getAdTracker()?.onShowFailure(getOffer(), RXError.AD_ERROR_OFFER)
            return
        }

        val imageView = findViewById<ImageView>(R.id.roulax_inter_image)
        // A 10000 ms timeout bounds the request.
        Glide.with(imageView.context).load(url)
            .timeout(10000)
            .addListener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    glideException: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Only the first root cause is inspected. An HTTP error maps to the
                    // interstitial HTTP error. Any other cause becomes the unknown-error code with
                    // the cause's message, or "unknown" when there is none.
                    val cause = glideException?.rootCauses?.getOrNull(0)
                    if (cause is com.alrebex.rcommonlib.glide.load.HttpException) {
                        getAdTracker()?.onShowFailure(
                            getOffer(), RXError.INTERSTITIAL_HTTP_ERROR
                        )
                    } else {
                        val msg = cause?.localizedMessage ?: "unknown"
                        getAdTracker()?.onShowFailure(
                            getOffer(),
                            RXError(RXError.ERROR_CODE_INTERSTITIAL_UNKNOWN_ERROR, msg)
                        )
                    }
                    // Returning false lets Glide go on with its normal failure handling on the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Success is reported only once the image is ready. Through the callback, this
                    // also removes the offer from the cache.
                    getAdTracker()?.onShowSuccess(getOffer())
                    return false
                }
            }).into(imageView)
    }

    override fun onCloseRequested() {
        // The close event is reported before the screen finishes.
        interstitialAd?.getCallbackHandler()?.onClose(getOffer())
        finish()
    }
}
