/*
 * Wraps a publisher's flow-icon listener and forwards each callback to it, adding side effects
 * around the forwarding. It pauses or resumes the movement engine, releases the engine and timer
 * on dismiss, fires impression and click tracking URLs, and logs analytics events tagged with
 * unit, template, offer and request ids. Touch and click dispatch from the icon view also pause
 * and resume the engine. The setters must supply the offer before onClick, onCreated or
 * onRefreshed run, because those callbacks dereference it with !!.
 */
package com.alrebex.flowicon

import android.view.MotionEvent
import android.view.View
import com.alrebex.RXError
import com.alrebex.SdkHolder
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.click.ClickHandler
import com.alrebex.click.bean.ClickableBean
import com.alrebex.click.listener.ClickListener
import com.alrebex.flowicon.engine.FlowIconEngine
import com.alrebex.flowicon.engine.FlowIconTimer
import com.alrebex.flowicon.manager.internal.FlowIconClickable
import com.alrebex.flowicon.manager.internal.FlowIconTrackable
import com.alrebex.out.RXAdInfo
import com.alrebex.out.flowicon.RXFlowIconEventListener
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.tools.eventagent.EventAgent
import com.alrebex.utils.RequestSender
import org.json.JSONArray
import org.json.JSONException

/**
 * One instance serves as the view's event listener and as its touch and click target, and the
 * setters can rebind its fields after construction.
 */
internal class FlowIconEventHandler(
    private var requestId: String? = null,
    private var offer: OfferFlowIcon? = null,
    private var listener: RXFlowIconEventListener? = null
) : RXFlowIconEventListener, FlowIconTrackable, FlowIconClickable {

    /**
     * Set to null by onDismiss, so after that every engine call here does nothing.
     */
    private var engine: FlowIconEngine? = null
    private var timer: FlowIconTimer? = null
    /**
     * Lets repeated DOWN events pause the engine only once, until UP, CANCEL or a click clears it.
     */
    private var touched = false
    /**
     * Stays "0" unless setTemplateId is called, and is sent with every analytics event here.
     */
    private var templateId = "0"

    override fun onShow(adInfo: RXAdInfo) {
        listener?.onShow(adInfo)
        engine?.resume()
        EventAgent.logAdEventWithExtras("rx_flow_show_cb", offer?.unitId, templateId, offer?.offerId, requestId, null)
    }

    override fun onHide(adInfo: RXAdInfo) {
        listener?.onHide(adInfo)
        engine?.pause()
        EventAgent.logAdEventWithExtras("rx_flow_hide_cb", offer?.unitId, templateId, offer?.offerId, requestId, null)
    }

    /**
     * The engine and timer are paused before release, then dropped so later callbacks cannot reach
     * the released objects.
     */
    override fun onDismiss(adInfo: RXAdInfo) {
        listener?.onDismiss(adInfo)
        engine?.pause()
        engine?.release()
        engine = null
        timer?.pause()
        timer?.release()
        timer = null
        EventAgent.logAdEventWithExtras("rx_flow_dismiss_cb", offer?.unitId, templateId, offer?.offerId, requestId, null)
    }

    override fun onClick(adInfo: RXAdInfo) {
        // The click is handed to ClickHandler before the listener is told; the timer resumes 500
        // ms after the click jump either succeeds or fails, while the target-jump outcomes are
        // only logged.
        ClickHandler(SdkHolder.getInstance().context, offer?.unitId).handleClick(offer, object: ClickListener {
            override fun onStart(pClickableBeanInterface: ClickableBean?) {
                RXLogUtil.d("click onStart")
            }

            override fun onJump2TargetSuccess(pClickableBeanInterface: ClickableBean?, jumpResult: ClickableBean.JumpResult?) {
                RXLogUtil.d("click onJump2TargetSuccess")
            }

            override fun onJump2TargetFailure(pClickableBeanInterface: ClickableBean?, jumpResult: ClickableBean.JumpResult?) {
                RXLogUtil.d("click onJump2TargetFailure")
            }

            override fun onClickJumpSuccess(pClickableBeanInterface: ClickableBean?, jumpResult: ClickableBean.JumpResult?) {
                RXLogUtil.d("click onClickJumpSuccess")
                timer?.resumeDelayed(500)
            }

            override fun onClickJumpFailure(pClickableBeanInterface: ClickableBean?, jumpResult: ClickableBean.JumpResult?) {
                RXLogUtil.d("click onClickJumpFailure")
                timer?.resumeDelayed(500)
            }
        })
        listener?.onClick(adInfo)
        engine?.resume()
        // A null offer throws here, after the listener has already received onClick.
        trackClicks(offer!!)
        EventAgent.logAdEventWithExtras("rx_flow_click_cb", offer?.unitId, templateId, offer?.offerId, requestId, null)
    }

    override fun onShowFailure(adInfo: RXAdInfo, error: RXError) {
        listener?.onShowFailure(adInfo, error)
        EventAgent.logAdEventWithExtras("rx_flow_show_failure", offer?.unitId, templateId, offer?.offerId, requestId, mutableMapOf("reason" to error.toString()))
    }

    override fun onCreateError(adInfo: RXAdInfo, error: RXError) {
        listener?.onCreateError(adInfo, error)
        EventAgent.logAdEventWithExtras("rx_flow_created_error", offer?.unitId, templateId, offer?.offerId, requestId, mutableMapOf("reason" to error.toString()))
    }

    override fun onCreated(adInfo: RXAdInfo) {
        listener?.onCreated(adInfo)

        engine?.resume()

        // Impressions are sent on creation and again on every refresh.
        trackImpressions(offer!!)

        EventAgent.logAdEventWithExtras("rx_flow_created_cb", offer?.unitId, templateId, offer?.offerId, requestId, null)
    }

    /**
     * A refresh reaches the listener as onShow with a new RXAdInfo for the unit; unlike onShow, it
     * also resumes the timer, sends impressions and logs no event.
     */
    override fun onRefreshed() {
        listener?.onShow(RXAdInfo(offer!!.unitId))

        engine?.resume()
        timer?.resume()
        trackImpressions(offer!!)
    }

    override fun dispatchTouch(view: View, event: MotionEvent) {
        // Other actions such as MOVE are ignored, so the engine stays paused for the whole drag.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onTouchDown(view, event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onTouchUp(view)
        }
    }

    /**
     * A click counts as a release, so it clears touched and resumes the engine.
     */
    override fun dispatchClick(view: View) = onTouchUp(view)

    // Touch released: let the engine move the icon again
    private fun onTouchUp(view: View) {
        touched = false
        engine?.resume()
    }

    // Touch started: hold the engine while the icon is being touched
    private fun onTouchDown(view: View, event: MotionEvent) {
        if (touched) return

        touched = true
        engine?.pause()
    }

    /**
     * The visibility argument is not checked; the engine resumes on any call.
     */
    override fun onWindowVisible(visibility: Int) {
        engine?.resume()
    }

    private fun trackImpressions(offer: OfferFlowIcon) {
        try {
            // impressionUrl is read as a JSON array of URL strings, each fetched in order; for
            // example ["a","b"] sends two requests, and a JSONException on a later entry stops the
            // rest after the earlier ones were sent.
            JSONArray(offer.impressionUrl).run {
                (0 until length()).forEach {
                    val url = getString(it)
                    RXLogUtil.d("on track impress $url")
                    RequestSender.fetch(url)
                }
            }
        } catch (exception: JSONException) {
            // A malformed tracking list is ignored
        }
    }

    private fun trackClicks(offer: OfferFlowIcon) {
        try {
            // noticeUrl is handled the same way as the impression list, with one request per array
            // entry.
            JSONArray(offer.noticeUrl).run {
                (0 until length()).forEach {
                    val url = getString(it)
                    RXLogUtil.d("on track click $url")
                    RequestSender.fetch(url)
                }
            }
        } catch (exception: JSONException) {
            // A malformed tracking list is ignored
        }
    }

    fun setListener(pListener: RXFlowIconEventListener?) {
        listener = pListener
    }

    fun setOffer(pOffer: OfferFlowIcon?) {
        offer = pOffer
    }

    fun setRequestId(pRequestId: String?) {
        requestId = pRequestId
    }

    fun setEngine(engine: FlowIconEngine) {
        this.engine = engine
    }

    fun setTimer(timer: FlowIconTimer) {
        this.timer = timer
    }

    fun setTemplateId(templateId: String) {
        this.templateId = templateId
    }

    fun getOffer() = offer

    fun getRequestId() = requestId

    fun getListener() = listener
}
