/*
 * Shows one unit's flow icon ad on the main thread. The first show builds a template for the
 * current offer, adds it through FlowIconManager, and gives the shared FlowIconEventHandler a
 * timer and engine. Hide detaches the icon and dismiss removes it. Show, hide, dismiss and click
 * each log an EventAgent event with the template id, offer id and page id. The offer must be set
 * before show or a click, because both use it with !!.
 */
package com.alrebex.flowicon

import android.app.Activity
import com.alrebex.ActivityLifecycleAdapter
import com.alrebex.SdkHolder
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.entity.Template
import com.alrebex.cache.database.repository.FlowIconRepository
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.cache.database.repository.TemplateRepository
import com.alrebex.flowicon.engine.FlowIconEngine
import com.alrebex.flowicon.engine.FlowIconTimer
import com.alrebex.flowicon.manager.FlowIconManager
import com.alrebex.flowicon.manager.internal.FlowIconConfig
import com.alrebex.flowicon.manager.internal.rxdefault.NotStartedToastCallback
import com.alrebex.flowicon.manager.internal.rxdefault.TouchEventProxy
import com.alrebex.flowicon.manager.template.RXFlowIconBaseTemplate
import com.alrebex.flowicon.manager.template.RXFlowIconTemplate
import com.alrebex.out.RXAdInfo
import com.alrebex.out.flowicon.FlowConfig
import com.alrebex.out.flowicon.RXFlowIconAd
import com.alrebex.rcommonlib.tools.TaskRunner
import com.alrebex.tools.eventagent.EventAgent

internal class FlowIconAdImpl(private val unitId: String) : ActivityLifecycleAdapter(), RXFlowIconAd {

    /**
     * Each assignment goes to the event handler as its request id. The initial null does not,
     * because a property initializer skips the setter.
     */
    var pageId: String? = null
        set(value) {
            field = value
            eventHandler.setRequestId(value)
        }

    var offer: OfferFlowIcon? = null
        set(value) {
            field = value
            eventHandler.setOffer(value)
        }

    private var flowTemplate: RXFlowIconBaseTemplate? = null

    /**
     * Passed to every FlowIconManager call; its isAdded and isShowing pick the branch that show,
     * hide and dismiss take.
     */
    private val flowIconState: FlowIconConfig by lazy { FlowIconConfig(unitId, TouchEventProxy(eventHandler)) }
    private val eventHandler: FlowIconEventHandler by lazy { FlowIconEventHandler() }
    private val adInfo: RXAdInfo by lazy { RXAdInfo(unitId) }
    /**
     * Read once, on first use. If the unit has no stored setting, the default flow icon setting is
     * used.
     */
    private val setting: Setting by lazy {
        SettingRepository.getSettingByUnitId(unitId)
            ?: SettingRepository.getDefaultFlowIconSetting()
    }
    /**
     * Any dragEnable other than -1 turns dragging on, so 0 and 1 enable it and -1 disables it.
     */
    private val flowConfig: FlowConfig by lazy {
        FlowConfig.Builder()
            .setFlowIdelCallback(NotStartedToastCallback())
            .setDragEnable(setting.dragEnable != -1)
            .setFlowEventListener(eventHandler)
            .setLocation(setting.positionX, setting.positionY)
            .build()
    }
    /**
     * A templateId of 0 becomes the circle template on the first read, so later logged events show
     * the substituted id.
     */
    private val templateInfo: Template by lazy {
        TemplateRepository.getTemplate(unitId).also {
            if (it.templateId == 0) {
                it.templateId = RXFlowIconBaseTemplate.CIRCLE_TEMPLATE
            }
        }
    }

    /**
     * Removes the icon and unregisters lifecycle callbacks only if it was added; the dismiss event
     * is logged in either case.
     */
    override fun dismiss() {
        TaskRunner.runOnMainThread {
            if (flowIconState.isAdded()) {
                FlowIconManager.remove(flowIconState)
                SdkHolder.getLifecycleCallbacks().unregister(this)
            }
            EventAgent.logAdEventWithExtras(
                "rx_flow_dismiss",
                unitId,
                templateInfo.templateId.toString(),
                offer?.offerId,
                pageId,
                null
            )
        }
    }

    /**
     * Returns null until show has built a template.
     */
    fun getFlowTemplate(): RXFlowIconBaseTemplate? {
        flowTemplate?.let {
            it.light()
            it.refresh(offer!!)
            return it
        }
        return null
    }

    override fun hide() {
        TaskRunner.runOnMainThread {
            if (flowIconState.isAdded()
                && flowIconState.isShowing()
            ) {
                FlowIconManager.hide(flowIconState)
            }
            EventAgent.logAdEventWithExtras(
                "rx_flow_hide",
                unitId,
                templateInfo.templateId.toString(),
                offer?.offerId,
                pageId,
                null
            )
        }
    }


    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        // A finishing activity is going away, so the icon is removed from it and lifecycle
        // tracking stops; an ordinary pause leaves the icon in place.
        if (activity.isFinishing) {
            FlowIconManager.removeFromActivity(activity, flowIconState)
            SdkHolder.getLifecycleCallbacks().unregister(this)
        }
    }

    private fun reportClick() {
        TaskRunner.runInBackground {
            // The count is raised before the check. With a stored count of 0, the first click
            // makes it 1 and is delivered; the next click makes it 2.
            offer!!.clickCounts += 1
            // only the first click is delivered; later clicks go to the idle callback
            if (offer!!.clickCounts <= 1) {
                FlowIconRepository.updateOfferById(offer!!)
                eventHandler.onClick(adInfo)
                EventAgent.logAdEventWithExtras(
                    "rx_flow_click",
                    unitId,
                    templateInfo.templateId.toString(),
                    offer?.offerId,
                    pageId,
                    null
                )

            } else {
                // On this branch the raised count is not written back to the repository.
                flowConfig.flowIdelCallback?.idelHandler()
                EventAgent.logAdEventWithExtras(
                    "rx_flow_idel",
                    unitId,
                    templateInfo.templateId.toString(),
                    offer?.offerId,
                    pageId,
                    null
                )
            }
        }
    }

    /**
     * Only the immersion status bar flag and the outside listener are copied from the caller;
     * drag, location and the idle callback keep their values from the setting. The cast works
     * because flowConfig was built with eventHandler as its listener.
     */
    override fun setFlowConfig(config: FlowConfig) {
        flowConfig.immersionStatusBar = config.immersionStatusBar
        (flowConfig.flowEventListener as FlowIconEventHandler).setListener(config.flowEventListener)
    }

    override fun show(activity: Activity) {
        TaskRunner.runOnMainThread {
            // Three cases: not yet added builds and adds a template; added but hidden shows it
            // again; already showing only repeats onShow to the listener.
            if (!flowIconState.isAdded()) {
                SdkHolder.getLifecycleCallbacks().register(this)
                flowTemplate = RXFlowIconTemplate(activity, templateInfo.templateId, setting, flowIconState).also {
                    it.initView()
                    it.refresh(offer!!)
                    it.onClickListener = {
                        reportClick()
                    }
                    // Closing only hides the icon, so a later show reuses the same template
                    // without rebuilding it.
                    it.onCloseListener = {
                        hide()
                    }
                    it.onRefreshListener = eventHandler
                }
                FlowIconManager.add(activity, unitId, flowTemplate!!, flowConfig, flowIconState)
                eventHandler.apply {
                    setTimer(FlowIconTimer(unitId))
                    setEngine(FlowIconEngine(unitId, setting, flowTemplate!!))
                    setTemplateId(templateInfo.templateId.toString())
                }
            } else if (flowIconState.isAdded() && flowIconState.isShowing().not()) {
                FlowIconManager.show(flowIconState)
            } else {
                flowConfig.flowEventListener?.onShow(adInfo)
            }
            EventAgent.logAdEventWithExtras(
                "rx_flow_show",
                unitId,
                templateInfo.templateId.toString(),
                offer?.offerId,
                pageId,
                null
            )
        }
    }
}
