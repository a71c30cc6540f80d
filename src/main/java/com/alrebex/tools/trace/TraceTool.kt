/*
 * Offers entry points that forward to TraceManager and catch any Throwable, so a host app without
 * the trace library logs an error instead of crashing.
 */
package com.alrebex.tools.trace

import android.app.Application
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.trace.TraceManager
import com.alrebex.trace.config.ConfigBuilder

object TraceTool {

    fun init(application: Application) {
        try {
            // Enables reporting and registers CrashReportSender's factory by class, so the library
            // builds the sender itself.
            TraceManager.init(
                application, ConfigBuilder()
                    .setEnabled(true)
                    .setSenderFactoryClass {
                        CrashReportSender.SenderFactory::class.java
                    }
                    .build())
        } catch (e : Throwable) {
            RXLogUtil.e("TraceTool#init RXTrace library of this ad type is missing")
        }
    }

    /**
     * This only takes effect after init, because before that TraceManager logs the call and drops
     * the value.
     */
    fun setCustomData(key : String, value : String) {
        try {
            TraceManager.setCustomData(key, value)
        } catch (e : Throwable) {
            RXLogUtil.e("TraceTool#setCustomData RXTrace library of this ad type is missing")
        }
    }
}
