/*
 * Holds the single crash reporter for the whole process. init creates a CrashReporter once and
 * logs and ignores later calls, and setCustomData forwards to the reporter only after init. The
 * logger and enabled flag are public mutable fields.
 */
package com.alrebex.trace

import android.app.Application
import com.alrebex.trace.config.ReportConfig
import com.alrebex.trace.log.ReportLogger
import com.alrebex.trace.reporter.CrashReporter

object TraceManager {

    @JvmField
    val TAG = TraceManager::class.java.simpleName

    private var reporter: CrashReporterApi? = null

    @JvmField
    var logger = ReportLogger()

    @JvmField
    var enabled = true

    @JvmStatic
    fun getReporter(): CrashReporterApi? {
        return reporter
    }

    /**
     * This is true only once init has stored a CrashReporter, so a null reporter or another
     * CrashReporterApi counts as not initialized.
     */
    val isReporterInitialized: Boolean
        get() = reporter is CrashReporter

    @JvmStatic
    @JvmOverloads
    fun init(application: Application, config: ReportConfig, checkReportsOnApplicationStart : Boolean = true) {
        if (isReporterInitialized) {
            logger.e(TAG, "RXTrace#init called more than once. This might have unexpected side effects. Doing this outside of tests is discouraged.")
            return
        }

        logger.i(TAG, "RXTrace is ${if (config.isEnabled()) "enabled" else "disabled"} for ${application.packageName}, initializing...")

        // The reporter is created even when config disables reporting, and here the flag only
        // changes the log line above.
        reporter = CrashReporter(application, config, checkReportsOnApplicationStart)
    }

    @JvmStatic
    fun reset() {}

    /**
     * When init has not run, the value is dropped with an error log, so custom data set before
     * init is lost.
     */
    fun setCustomData(key : String, value : String) {
        if (!isReporterInitialized) {
            logger.e(TAG, "RXTrace#init has no called.")
            return
        }
        reporter?.setCustomData(key, value)
    }
}
