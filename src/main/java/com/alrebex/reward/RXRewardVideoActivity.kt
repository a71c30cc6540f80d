/*
 * Full-screen player for the reward video, built on BaseVideoActivity. loadOffer picks up the
 * controller registered for the unit id along with the cached offer. The controller's showHandler
 * then receives show failure, close and close-dialog reports. A close request before progress
 * reaches 100 overlays a CloseAlertDialog instead of finishing.
 */
package com.alrebex.reward

import android.view.ViewGroup
import android.widget.FrameLayout
import com.alrebex.RXError
import com.alrebex.cache.database.entity.OfferVideo
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.repository.RewardVideoRepository
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.playercommon.business.AbstractVideoAdTracker
import com.alrebex.playercommon.ui.BaseVideoActivity

internal class RXRewardVideoActivity : BaseVideoActivity() {

    private var rewardAd: RewardVideoAdImpl? = null

    /**
     * Resolved once per activity, falling back to the default reward video setting when the unit
     * has none.
     */
    private val settingLazy = lazy {
        SettingRepository.getSettingByUnitId(getUnitId()) ?: SettingRepository.getDefaultRewardVideoSetting()
    }

    private var closeAlertDialog: CloseAlertDialog? = null

    /**
     * Only detaches the dialog; the instance is kept so a later close request can add it again.
     */
    private fun finishDialog() {
        closeAlertDialog?.parent?.let {
            (it as ViewGroup).removeView(closeAlertDialog)
        }
    }

    private fun getSetting() : Setting {
        return settingLazy.value
    }

    override fun isFullScreenEnabled(): Boolean = true

    override fun isCloseEnabled(): Boolean = true

    override fun getAdTracker(): AbstractVideoAdTracker? {
        return rewardAd?.showHandler
    }

    override fun loadOffer(): OfferVideo? {
        // rewardAd is only set here, so getAdTracker returns null until loadOffer has run.
        rewardAd = RewardVideoControllerRegistry.getController(getUnitId())
        return RewardVideoRepository.getRewardVideoByUnitId(getUnitId())
    }

    override fun getVideoSetting(): Setting {
        return getSetting()
    }

    override fun onCacheNull() {
        // No cached offer: report CACHE_NULL through the handler and leave.
        rewardAd?.showHandler?.onShowFailure(null, RXError.CACHE_NULL)
        finish()
    }

    override fun onCloseRequested() {
        val currentProgress = getProgress()
        if (currentProgress < 100) {
            // The dialog is built once and reused on every later close request.
            if(closeAlertDialog == null) {
                closeAlertDialog = CloseAlertDialog(this, rewardAd?.alertText, {
                    finishDialog()
                    rewardAd?.showHandler?.reportCloseCancel(getOffer())
                }, {
                    rewardAd?.showHandler?.reportCloseConfirm(getOffer())
                    notifyCloseAndFinish()
                })
            }
            // The parent check stops a visible dialog from being added twice or reported twice.
            if (closeAlertDialog!!.parent == null) {
                addContentView(closeAlertDialog, FrameLayout.LayoutParams(-1, -1))
                rewardAd?.showHandler?.reportCloseDialog(getOffer())
            }
        } else {
            notifyCloseAndFinish()
        }
    }

    override fun onCloseAlertDismissed() {
        finishDialog()
    }

    private fun notifyCloseAndFinish() {
        rewardAd?.showHandler?.onClose(getOffer())
        finish()
    }
}
