/*
 * Serves both as the receiver of public native icon events and as a click listener. Each callback
 * writes an analytics event through EventAgent, tagged with the held icon's unit and offer ids and
 * the request id. Public events are then passed on to the registered listener, if there is one.
 * Show success and show failure also delete the cached icon record for that offer and unit before
 * notifying. Click-jump callbacks only log and never reach the listener. The held icon data
 * changes only through setNativeIconInfo, so every event describes whichever icon was set last.
 */
package com.alrebex.nativeicon

import android.util.Log
import com.alrebex.RXError
import com.alrebex.click.bean.ClickableBean
import com.alrebex.click.listener.ClickListener
import com.alrebex.out.RXAdInfo
import com.alrebex.out.nativeicon.RXNativeIconEventListener
import com.alrebex.cache.database.repository.NativeIconRepository
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.EventAgent

class NativeIconEventForwarder(
    private val requestId: String,
    private var nativeIconInfo: NativeIconInfo
) : RXNativeIconEventListener, ClickListener {

    /**
     * Stays null until a listener is set; each forward uses a safe call, so events that arrive
     * before registration are logged but not delivered.
     */
    private var listener: RXNativeIconEventListener? = null

    fun setListener(pListener: RXNativeIconEventListener) { listener = pListener }

    fun getEventListener(): RXNativeIconEventListener? = listener

    /**
     * Writes the same field as setListener but also accepts null, which stops delivery while
     * logging continues.
     */
    fun setEventListener(currentListener: RXNativeIconEventListener?) {
        this.listener = currentListener
    }

    override fun onAdShowFailure(adInfo: RXAdInfo, adError: RXError) {
        // The failure reason is recorded as the text of adError.
        val props = mapOf(
            "reason" to adError.toString()
        )
        EventAgent.logAdEventWithExtras(
            "rx_native_icon_click_to_show_failure",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            props
        )
        // The deletion runs before the listener is told, and its result is only written to the
        // log, never checked.
        val result = NativeIconRepository.deleteNativeIcon(nativeIconInfo.offerId, nativeIconInfo.unitId)
        Log.i("Roulax_SDK", "native icon delete result $result")
        listener?.onAdShowFailure(adInfo, adError)
    }
    /**
     * Has no listener counterpart; the ad calls it at the start of each click, after syncing the
     * icon data.
     */
    fun trackClickToShow() {
        EventAgent.logAdEventWithExtras(
            "rx_native_icon_click_to_show",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            null
        )
    }
    override fun onAdShowSuccess(adInfo: RXAdInfo) {
        EventAgent.logAdEventWithExtras(
            "rx_native_icon_click_to_show_success",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            null
        )
        // Success removes the cached record in the same way as failure, so the offer is dropped
        // from the cache either way.
        val result = NativeIconRepository.deleteNativeIcon(nativeIconInfo.offerId, nativeIconInfo.unitId)
        Log.i("Roulax_SDK", "native icon delete result $result")
        listener?.onAdShowSuccess(adInfo)
    }


    fun setNativeIconInfo(pNativeIconInfo: NativeIconInfo) {
        this.nativeIconInfo = pNativeIconInfo
    }
    override fun onClosed(adInfo: RXAdInfo) {
        EventAgent.logAdEventWithExtras(
            "rx_native_icon_on_close",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            null
        )
        listener?.onClosed(adInfo)
    }

    /**
     * imgUrl is passed through unchanged, but the logged offer id is the held icon's, which may
     * differ from the icon behind imgUrl.
     */
    override fun onRefresh(adInfo: RXAdInfo, imgUrl: String) {
        EventAgent.logAdEventWithExtras(
            "rx_native_icon_on_refresh",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            null
        )
        listener?.onRefresh(adInfo, imgUrl)
    }

    override fun onRewarded(adInfo: RXAdInfo) {
        EventAgent.logAdEventWithExtras(
            "rx_native_icon_on_reward",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            null
        )
        listener?.onRewarded(adInfo)
    }

    /**
     * Click start is neither logged nor forwarded.
     */
    override fun onStart(pClickableBeanInterface: ClickableBean?) {}

    override fun onClickJumpFailure(pClickableBeanInterface: ClickableBean?, jumpResult: ClickableBean.JumpResult?) {
        RXLogUtil.d("click onClickJumpFailure")
        // Entries become null when the bean, its adinfo or jumpResult is null; reason comes from
        // the jump result's error message.
        val props = mapOf(
            "jump_url" to nativeIconInfo.clickUrl,
            "open_type" to nativeIconInfo.openType,
            "unique_id" to pClickableBeanInterface?.adinfo?.uniqueId,
            "reason" to jumpResult?.errorMessage
        )
        EventAgent.logAdEventWithExtras(
            "rx_native_icon_jump_failure",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            props
        )
    }

    override fun onClickJumpSuccess(pClickableBeanInterface: ClickableBean?, jumpResult: ClickableBean.JumpResult?) {
        RXLogUtil.d("click onClickJumpSuccess")
        // Same fields as the failure event but without a reason.
        val props = mapOf(
            "jump_url" to nativeIconInfo.clickUrl,
            "open_type" to nativeIconInfo.openType,
            "unique_id" to pClickableBeanInterface?.adinfo?.uniqueId
        )
        EventAgent.logAdEventWithExtras(
            "rx_native_icon_jump_success",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            props
        )
    }

    /**
     * Mirrors the click-jump failure event with a separate event name for the target stage.
     */
    override fun onJump2TargetFailure(pClickableBeanInterface: ClickableBean?, jumpResult: ClickableBean.JumpResult?) {
        RXLogUtil.d("click onJump2TargetFailure")
        val props = mapOf(
            "jump_url" to nativeIconInfo.clickUrl,
            "open_type" to nativeIconInfo.openType,
            "unique_id" to pClickableBeanInterface?.adinfo?.uniqueId,
            "reason" to jumpResult?.errorMessage
        )
        EventAgent.logAdEventWithExtras(
            "rx_native_icon_jump_target_failure",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            props
        )
    }

    /**
     * Mirrors the click-jump success event with a separate event name for the target stage.
     */
    override fun onJump2TargetSuccess(pClickableBeanInterface: ClickableBean?, jumpResult: ClickableBean.JumpResult?) {
        RXLogUtil.d("click onJump2TargetSuccess")
        val props = mapOf(
            "jump_url" to nativeIconInfo.clickUrl,
            "open_type" to nativeIconInfo.openType,
            "unique_id" to pClickableBeanInterface?.adinfo?.uniqueId
        )
        EventAgent.logAdEventWithExtras(
            "rx_native_icon_jump_target_success",
            nativeIconInfo.unitId,
            "",
            nativeIconInfo.offerId,
            requestId,
            props
        )
    }
}
