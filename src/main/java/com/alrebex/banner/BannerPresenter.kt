/*
 * Turns the life of one displayed banner into analytics events, listener callbacks and tracking
 * requests, all tagged with the request id and template id it was built with. The view calls the
 * notify methods as the banner renders, shows, is clicked or is closed; each logs an event and
 * then forwards to the RXBannerEventListener if one was set. Showing fires every impression URL
 * and deletes the stored banner from BannerRepository. Clicking may hand the banner to
 * ClickHandler, whose ClickCallback logs each jump stage, and fires the notice URLs at most once
 * per presenter.
 */
package com.alrebex.banner

import android.view.View
import com.alrebex.RXError
import com.alrebex.SdkHolder
import com.alrebex.adlibrary.web.WebViewPool
import com.alrebex.adlibrary.web.webview.RBaseWebView
import com.alrebex.cache.database.entity.OfferBanner
import com.alrebex.cache.database.repository.BannerRepository
import com.alrebex.click.ClickHandler
import com.alrebex.click.bean.ClickableBean
import com.alrebex.click.bean.ClickableBean.JumpResult
import com.alrebex.click.listener.ClickListener
import com.alrebex.out.RXAdInfo
import com.alrebex.out.banner.RXBannerEventListener
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.EventAgent
import com.alrebex.utils.RequestSender
import org.json.JSONArray
import org.json.JSONException

class BannerPresenter(private val requestId:String, private val mTemplateId:String) {

    /**
     * Optional; every listener callback is skipped while it is null.
     */
    private var listener: RXBannerEventListener? = null
    /**
     * Makes notice tracking happen once per presenter, even if notifyClick is called many times.
     */
    private var clickTracked :Boolean = false

    fun setListener(pEventListener: RXBannerEventListener) {
        this.listener = pEventListener
    }

    fun notifyClose(pOfferBanner: OfferBanner, pAdInfo: RXAdInfo, pWebView: RBaseWebView?) {
        EventAgent.logAdEventWithExtras("rx_banner_close",
            pOfferBanner.unitId, mTemplateId,
            pOfferBanner.offerId,requestId, null)
        // Null when no web view was used; otherwise it goes back to the pool for reuse, so it must
        // not be touched after close.
        pWebView?.let {
            WebViewPool.recycle(it)
        }
        this.listener?.onAdClose(pAdInfo)
    }

    fun notifyRender(pOfferBanner: OfferBanner) {
        EventAgent.logAdEventWithExtras("rx_banner_render",
            pOfferBanner.unitId, mTemplateId, pOfferBanner.offerId,requestId, null)
    }

    fun notifyRenderSuccess(pOfferBanner: OfferBanner, pView: View) {
        EventAgent.logAdEventWithExtras("rx_banner_render_success",
            pOfferBanner.unitId, mTemplateId,
            pOfferBanner.offerId,requestId, null)
        listener?.onRenderSuccess(pView)
    }

    fun notifyRenderFailure(pOfferBanner: OfferBanner, pAdInfo: RXAdInfo, pError: RXError) {
        EventAgent.logAdEventWithExtras("rx_banner_render_failure",
            pOfferBanner.unitId, mTemplateId,
            pOfferBanner.offerId, requestId, mutableMapOf("reason" to pError.msg))
        listener?.onRenderFail(pAdInfo, pError)
    }

    /**
     * Used when there is no offer to report: logs the same event name as a render failure, but
     * with an empty offer id and the unit id taken from the ad info.
     */
    fun notifyAdFailure(pAdInfo: RXAdInfo, pError: RXError) {
        EventAgent.logAdEventWithExtras("rx_banner_render_failure",
            pAdInfo.unitId, mTemplateId,
            "", requestId, mutableMapOf("reason" to pError.msg))
        listener?.onRenderFail(pAdInfo, pError)
    }

    fun notifyShow(pOfferBanner: OfferBanner, pAdInfo: RXAdInfo) {
        //埋点
        if (pOfferBanner.adm.isNotEmpty()) {
            EventAgent.logAdEventWithExtras("rx_banner_adm_show",
                pOfferBanner.unitId, mTemplateId,
                pOfferBanner.offerId, requestId, mutableMapOf("adm" to pOfferBanner.adm))
        } else {
            EventAgent.logAdEventWithExtras("rx_banner_show",
                pOfferBanner.unitId, mTemplateId,
                pOfferBanner.offerId, requestId, null)
        }

        this.listener?.onAdShow(pAdInfo)
        // Not guarded like clicks, so each notifyShow call fires the impression URLs again.
        trackImpression(pOfferBanner)
        // Runs after reporting, so the shown offer is removed from storage and the loader's cache
        // lookup will not return it again.
        cacheOffer(pOfferBanner)
    }

    /**
     * Passing false for pJump still reports and tracks the click, but ClickHandler opens nothing.
     */
    fun notifyClick(pOfferBanner: OfferBanner, pAdInfo: RXAdInfo, pJump: Boolean = true) {
        //埋点
        EventAgent.logAdEventWithExtras("rx_banner_click",
            pOfferBanner.unitId, mTemplateId,
            pOfferBanner.offerId, requestId, mutableMapOf(
                "jump_url" to pOfferBanner.clickUrl, "open_type" to pOfferBanner.openType))

        //外回调
        this.listener?.onAdClick(pAdInfo)

        //实现跳转 (a markup ad opens its own link)
        if (pJump) {
            // The click handler uses the SDK-wide context, not the view's, and reports back
            // through ClickCallback.
            val handler = ClickHandler(SdkHolder.getInstance().getContext(), pOfferBanner.unitId)
            handler.handleClick(pOfferBanner, ClickCallback(pOfferBanner,this))
        }

        //上报点击
        trackClick(pOfferBanner)
    }

    private fun cacheOffer(pOfferBanner: OfferBanner) {
        // Matched on both offer id and unit id.
        BannerRepository.deleteBanner(
            pOfferBanner.offerId,
            pOfferBanner.unitId
        )
    }

    private fun trackImpression(mOfferBanner: OfferBanner) {
        try {
            // impressionUrl holds a JSON array of URL strings; a malformed value is ignored, and
            // URLs fetched before a bad entry stay sent.
            val array = JSONArray(mOfferBanner.impressionUrl)
            for (i in 0 until array.length()) {
                array.getString(i).let {
                    RXLogUtil.d("on track impress $it")
                    RequestSender.fetch(it)
                }
            }
        } catch (ex: JSONException) {
        }
    }

    private fun trackClick(mOfferBanner: OfferBanner) {
        try {
            if (!clickTracked) {
                // Set before parsing, so a malformed noticeUrl still counts as tracked and is
                // never retried.
                clickTracked = true
                //埋点
                EventAgent.logAdEventWithExtras("rx_banner_notice",
                    mOfferBanner.unitId, mTemplateId,
                    mOfferBanner.offerId, requestId, mutableMapOf(
                        "jump_url" to mOfferBanner.clickUrl, "open_type" to mOfferBanner.openType))

                // Same format as impressionUrl: each string is sent with RequestSender.fetch.
                val array = JSONArray(mOfferBanner.noticeUrl)
                for (i in 0 until array.length()) {
                    array.getString(i).let {
                        RXLogUtil.d("on track click $it")
                        RequestSender.fetch(it)
                    }
                }
            }
        } catch (ex: JSONException) {
        }
    }

    /**
     * Logs each stage of a click jump under the presenter's request and template ids; it only
     * records outcomes and changes no state.
     */
    class ClickCallback(private val banner: OfferBanner,
        private val presenter: BannerPresenter
    ): ClickListener {
        override fun onClickJumpFailure(
            pClickableBeanInterface: ClickableBean?,
            jumpResult: JumpResult?
        ) {
            RXLogUtil.d("click onClickJumpFailure")
            //埋点
            EventAgent.logAdEventWithExtras("rx_banner_jump_failure",
                banner.unitId, presenter.mTemplateId,
                banner.offerId, presenter.requestId,
                mutableMapOf("jump_url" to banner.clickUrl, "open_type" to banner.openType,
                             "unique_id" to pClickableBeanInterface?.getAdinfo()?.getUniqueId(),
                             "reason" to jumpResult?.errorMessage))
        }

        override fun onClickJumpSuccess(
            pClickableBeanInterface: ClickableBean?,
            jumpResult: JumpResult?
        ) {
            RXLogUtil.d("click onClickJumpSuccess")
            //埋点
            EventAgent.logAdEventWithExtras("rx_banner_jump_success",
                banner.unitId, presenter.mTemplateId,
                banner.offerId,presenter.requestId,
                mutableMapOf("jump_url" to banner.clickUrl, "open_type" to banner.openType,
                             "unique_id" to pClickableBeanInterface?.getAdinfo()?.getUniqueId()))
        }

        override fun onJump2TargetFailure(
            pClickableBeanInterface: ClickableBean?,
            jumpResult: JumpResult?
        ) {
            RXLogUtil.d("click onJump2TargetFailure")
            //埋点
            EventAgent.logAdEventWithExtras("rx_banner_jump_target_failure",
                banner.unitId, presenter.mTemplateId,
                banner.offerId, presenter.requestId,
                mutableMapOf("jump_url" to banner.clickUrl, "open_type" to banner.openType,
                             "unique_id" to pClickableBeanInterface?.getAdinfo()?.getUniqueId(),
                             "reason" to jumpResult?.errorMessage))
        }

        override fun onJump2TargetSuccess(
            pClickableBeanInterface: ClickableBean?,
            jumpResult: JumpResult?
        ) {
            RXLogUtil.d("click onJump2TargetSuccess")
            //埋点
            EventAgent.logAdEventWithExtras("rx_banner_jump_target_success",
                banner.unitId, presenter.mTemplateId,
                banner.offerId, presenter.requestId,
                mutableMapOf("jump_url" to banner.clickUrl, "open_type" to banner.openType,
                             "unique_id" to pClickableBeanInterface?.getAdinfo()?.getUniqueId()))

        }

        /**
         * The start of a click is only written to the debug log, with no event.
         */
        override fun onStart(pClickableBeanInterface: ClickableBean?) {
            RXLogUtil.d("click onStart")
        }

    }

}
