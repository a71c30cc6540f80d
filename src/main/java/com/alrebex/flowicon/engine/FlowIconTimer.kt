package com.alrebex.flowicon.engine

import android.os.Handler
import android.os.Looper
import com.alrebex.RXError
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.flowicon.FlowIconAdImpl
import com.alrebex.flowicon.FlowIconLoader
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.flowicon.RXFlowIconAd
import com.alrebex.rcommonlib.tools.TaskRunner

/** Reloads the unit's offer every reshow time while the icon shows. */
internal class FlowIconTimer(private val unitId: String) {

    private val handler = Handler(Looper.getMainLooper())
    private val refreshTask = Runnable { refresh() }
    private val resumeTask = Runnable { resume() }

    @Volatile
    private var released = false

    fun resume() {
        if (released) return
        val setting = SettingRepository.getSettingByUnitId(unitId)
            ?: SettingRepository.getDefaultFlowIconSetting()
        handler.removeCallbacks(refreshTask)
        handler.postDelayed(refreshTask, setting.reShowTime * 1000L)
    }

    fun resumeDelayed(delayMillis: Long) {
        handler.postDelayed(resumeTask, delayMillis)
    }

    fun pause() {
        handler.removeCallbacks(refreshTask)
        handler.removeCallbacks(resumeTask)
    }

    fun release() {
        released = true
        handler.removeCallbacksAndMessages(null)
    }

    private fun refresh() {
        TaskRunner.runInBackground {
            FlowIconLoader(unitId, 0.0, object : RXSdkAd.RXFlowIconAdListener {
                override fun success(adInfo: RXAdInfo, flowIconAd: RXFlowIconAd) {
                    TaskRunner.runOnMainThread {
                        (flowIconAd as FlowIconAdImpl).getFlowTemplate()
                    }
                }

                override fun failure(adInfo: RXAdInfo, error: RXError) {
                    resume()
                }
            }).loadAd(true)
        }
    }
}
