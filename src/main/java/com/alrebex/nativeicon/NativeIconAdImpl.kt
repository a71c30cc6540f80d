/*
 * Wraps one native icon offer as a public ad object that callers can query for its icon, attach a
 * listener to and click. A click hands the current icon data to a new click handler, and the
 * handler's callbacks pass through an event forwarder, which logs them and notifies the listener.
 * After a click jump succeeds or fails, a manager created on first use is asked to refresh. When
 * it reports new icon data, the refresh is forwarded and the held data is replaced, so the next
 * click and getIconResource use it. The forwarder's own copy of the icon data is updated only at
 * the start of each click.
 */
package com.alrebex.nativeicon

import com.alrebex.RXError
import com.alrebex.SdkHolder
import com.alrebex.click.ClickHandler
import com.alrebex.click.bean.ClickableBean
import com.alrebex.click.listener.ClickAdListener
import com.alrebex.click.listener.ClickListener
import com.alrebex.out.RXAdInfo
import com.alrebex.out.nativeicon.RXNativeIconAd
import com.alrebex.out.nativeicon.RXNativeIconEventListener

class NativeIconAdImpl(
        requestId: String,
        private var nativeIconInfo: NativeIconInfo
) : RXNativeIconAd {

    fun getNativeIconInfo(): NativeIconInfo = nativeIconInfo

    /**
     * Built on first use from the unit id held at that moment and never rebuilt, so later icon
     * replacements keep reporting the first RXAdInfo.
     */
    private val adInfoLazy: Lazy<RXAdInfo> = lazy { RXAdInfo(nativeIconInfo.unitId) }
    private val adInfo: RXAdInfo get() = adInfoLazy.value

    /**
     * Created only when refresh() is first called, which happens after the first click jump
     * result, and it receives this instance.
     */
    private val refresherLazy = lazy {
        NativeIconAdManager(
            this,
            object : NativeIconAdManager.RefreshListener {
                override fun onRefresh(pNativeIconInfo: NativeIconInfo) {
                    // The refresh is forwarded before the held data is replaced, so the forwarder
                    // logs it under the icon it was last given at click time, not under
                    // pNativeIconInfo.
                    eventForwarder.onRefresh(
                        adInfo,
                        pNativeIconInfo.icon
                    )
                    // Replacing nativeIconInfo here changes what getIconResource returns and what
                    // the next click sends to the click handler.
                    setNativeIconInfo(pNativeIconInfo)
                }
            }
        )
    }

    private val refresher: NativeIconAdManager get() = refresherLazy.value

    private fun setNativeIconInfo(pNativeIconInfo: NativeIconInfo) {
        nativeIconInfo = pNativeIconInfo
    }

    /**
     * Declared after refresherLazy, which is safe only because that lambda runs lazily; building
     * the manager eagerly above this line would let onRefresh see an uninitialised forwarder.
     */
    private val eventForwarder = NativeIconEventForwarder(requestId, nativeIconInfo)

    /**
     * Reflects the latest refreshed icon, not necessarily the one given to the constructor.
     */
    override fun getIconResource(): String = nativeIconInfo.icon

    override fun setRXNativeIconListener(pRXNativeIconEventListener: RXNativeIconEventListener){
        eventForwarder.setListener(pRXNativeIconEventListener)
    }

    override fun click() {
        // Syncs the forwarder first so the click-to-show event and every callback of this click
        // carry the current offer id.
        eventForwarder.setNativeIconInfo(nativeIconInfo)
        eventForwarder.trackClickToShow()
        ClickHandler(
            SdkHolder.getInstance().context,
            nativeIconInfo.unitId
        ).handleClick(nativeIconInfo, object : ClickListener {
            override fun onStart(pClickableBeanInterface: ClickableBean?) { }

            override fun onClickJumpFailure(
                pClickableBeanInterface: ClickableBean?,
                jumpResult: ClickableBean.JumpResult?,
            ) {
                // A failed click jump is also reported as a show failure with
                // RXError.AD_LOAD_TIMEOUT, whatever jumpResult says, and the forwarder deletes the
                // cached icon record before the refresh.
                eventForwarder.onClickJumpFailure(pClickableBeanInterface, jumpResult)
                eventForwarder.onAdShowFailure(adInfo, RXError.AD_LOAD_TIMEOUT)
                refresher.refresh()
            }

            override fun onClickJumpSuccess(
                pClickableBeanInterface: ClickableBean?,
                jumpResult: ClickableBean.JumpResult?,
            ) {
                eventForwarder.onClickJumpSuccess(pClickableBeanInterface, jumpResult)
                // On success the forwarder also deletes the cached icon record, then a refresh is
                // requested just as on failure.
                eventForwarder.onAdShowSuccess(adInfo)
                refresher.refresh()
            }

            override fun onJump2TargetFailure(
                pClickableBeanInterface: ClickableBean?,
                jumpResult: ClickableBean.JumpResult?,
            ) {
                // Target-jump outcomes are only logged, and no refresh is requested.
                eventForwarder.onJump2TargetFailure(pClickableBeanInterface, jumpResult)
            }

            override fun onJump2TargetSuccess(
                pClickableBeanInterface: ClickableBean?,
                jumpResult: ClickableBean.JumpResult?,
            ) {
                eventForwarder.onJump2TargetSuccess(pClickableBeanInterface, jumpResult)
            }
        }, true, object : ClickAdListener {
            // Of these ad callbacks, only close and reward reach the forwarder; the others are
            // ignored.
            override fun onAdClosed() {
                eventForwarder.onClosed(adInfo)
            }

            override fun onAdSelected(
                pageindexid: String?,
                packagename: String?,
                jumpurl: String?,
                jumptype: Int
            ) { }

            override fun onH5PageLoadStart() { }

            override fun onH5PageLoadFailed(error: String?) { }

            override fun onH5PageLoadSuccess() { }

            override fun onRewarded() {
                eventForwarder.onRewarded(adInfo)
            }

            override fun onProgress(progress: Int) { }

            override fun onJump2OutSideBrowser(
                pageindexid: String?,
                packagename: String?,
                jumpurl: String?,
                jumptype: Int
            ) { }

            override fun onInteractiveShowSuccess() { }

            override fun onInteractiveShowFailed(error: String?) { }

            override fun onAdSelectShowSuccess(showMode: Int) { }

            override fun onClickInteractive() { }
        })
    }
}
