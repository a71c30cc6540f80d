package com.alrebex.flowicon.engine

import com.alrebex.cache.database.entity.Setting
import com.alrebex.flowicon.manager.template.RXFlowIconBaseTemplate

/** Lights the icon while it is in use and half hides it after the unit's idle time. */
internal class FlowIconEngine(
    private val unitId: String,
    private val setting: Setting,
    private val template: RXFlowIconBaseTemplate
) {
    private val halfHiddenTask = Runnable { template.halfHidden() }

    fun resume() {
        template.post {
            template.removeCallbacks(halfHiddenTask)
            template.light()
            if (setting.halfHidden > 0) {
                template.postDelayed(halfHiddenTask, setting.halfHidden * 1000L)
            }
        }
    }

    fun pause() {
        template.removeCallbacks(halfHiddenTask)
    }

    fun release() {
        pause()
    }
}
