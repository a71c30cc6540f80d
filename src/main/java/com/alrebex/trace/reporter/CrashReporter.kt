package com.alrebex.trace.reporter

import android.app.Application
import android.os.Build
import com.alrebex.Const
import com.alrebex.rcommonlib.tools.NetworkUtils
import com.alrebex.rcommonlib.utils.AppUtils
import com.alrebex.rcommonlib.utils.DeviceUtils
import com.alrebex.trace.CrashReporterApi
import com.alrebex.trace.ReportConstants
import com.alrebex.trace.ReportField
import com.alrebex.trace.TraceManager
import com.alrebex.trace.config.ReportConfig
import com.alrebex.trace.data.CrashReportData
import org.json.JSONObject
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Catches uncaught exceptions, stores each report as a file and sends the stored reports
 * (at start when asked, after [reportThrowable] and on [flush]) through the configured sender.
 */
class CrashReporter(
    private val application: Application,
    private val config: ReportConfig,
    checkReportsOnApplicationStart: Boolean
) : CrashReporterApi, Thread.UncaughtExceptionHandler {

    private val customData = ConcurrentHashMap<String, String>()
    private val prefs = application.getSharedPreferences("rx_trace", 0)
    private val reportDir = File(application.filesDir, "rx_trace")
    private val startDate = Date()
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    init {
        if (config.isEnabled()) {
            Thread.setDefaultUncaughtExceptionHandler(this)
            if (checkReportsOnApplicationStart) flush()
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            if (config.isEnabled()) store(buildReport(thread, throwable))
        } catch (e: Exception) {
            TraceManager.logger.e(TraceManager.TAG, "RXTrace failed to store the report: $e")
        }
        previousHandler?.uncaughtException(thread, throwable)
    }

    override fun getStoredValue(key: String): String? = prefs.getString(key, null)

    override fun setCustomData(key: String, value: String): String? {
        prefs.edit().putString(key, value).apply()
        return customData.put(key, value)
    }

    override fun getCustomData(key: String): String? = customData[key]

    override fun reportThrowable(throwable: Throwable?) {
        if (!config.isEnabled() || throwable == null) return
        store(buildReport(Thread.currentThread(), throwable))
        flush()
    }

    override fun flush() {
        val factoryClass = config.senderFactoryClass ?: return
        Thread {
            val sender = factoryClass.newInstance().create(application, config)
            synchronized(this) {
                reportFiles().forEach { file ->
                    try {
                        sender.send(application, CrashReportData(file.readText(charset(ReportConstants.CHARSET_NAME))))
                        file.delete()
                    } catch (e: Exception) {
                        TraceManager.logger.e(TraceManager.TAG, "RXTrace failed to send ${file.name}: $e")
                    }
                }
            }
        }.start()
    }

    private fun reportFiles(): List<File> =
        reportDir.listFiles { f -> f.name.endsWith(ReportConstants.STACK_TRACE_SUFFIX) }?.sortedBy { it.name }
            ?: emptyList()

    @Synchronized
    private fun store(data: CrashReportData) {
        reportDir.mkdirs()
        File(reportDir, "${System.currentTimeMillis()}-${data[ReportField.REPORT_ID]}${ReportConstants.STACK_TRACE_SUFFIX}")
            .writeText(data.toJson(), charset(ReportConstants.CHARSET_NAME))
        val files = reportFiles()
        files.take((files.size - ReportConstants.FILE_COUNT_LIMIT).coerceAtLeast(0)).forEach { it.delete() }
    }

    private fun buildReport(thread: Thread, throwable: Throwable): CrashReportData {
        val dateFormat = SimpleDateFormat(ReportConstants.DATE_PATTERN, Locale.ENGLISH)
        val stackTrace = StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }.toString()
        val metrics = application.resources.displayMetrics
        return CrashReportData().apply {
            put(ReportField.REPORT_ID, UUID.randomUUID().toString())
            put(ReportField.APP_VERSION_CODE, DeviceUtils.getVersionCode(application))
            put(ReportField.APP_VERSION_NAME, DeviceUtils.getVersionName(application))
            put(ReportField.PACKAGE_NAME, application.packageName)
            put(ReportField.APP_NAME, AppUtils.getAppName(application))
            put(ReportField.FILE_PATH, application.filesDir.absolutePath)
            put(ReportField.PHONE_MODEL, Build.MODEL)
            put(ReportField.ANDROID_VERSION, Build.VERSION.RELEASE)
            put(ReportField.DIRECTION, DeviceUtils.getOrientation(application))
            put(ReportField.BUILD, Build.DISPLAY)
            put(ReportField.BRAND, Build.BRAND)
            put(ReportField.PRODUCT, Build.PRODUCT)
            put(ReportField.NETWORK, NetworkUtils.getNetworkType(application))
            put(ReportField.LANGUAGE, DeviceUtils.getLanguage())
            put(ReportField.TIMEZONE, DeviceUtils.getTimeZone())
            put(ReportField.USER_AGENT, Const.UserAgentHolder.userAgent)
            put(ReportField.USER_ID, DeviceUtils.getAdvertisingId(application))
            put(ReportField.TOTAL_MEM_SIZE, Runtime.getRuntime().totalMemory())
            put(ReportField.AVAILABLE_MEM_SIZE, Runtime.getRuntime().freeMemory())
            put(ReportField.CUSTOM_DATA, JSONObject(customData as Map<*, *>).toString())
            put(ReportField.STACK_TRACE, stackTrace)
            put(ReportField.STACK_TRACE_HASH, stackTrace.hashCode().toString())
            put(ReportField.INITIAL_CONFIGURATION, application.resources.configuration.toString())
            put(ReportField.DISPLAY, "${metrics.widthPixels}x${metrics.heightPixels}")
            put(ReportField.USER_APP_START_DATE, dateFormat.format(startDate))
            put(ReportField.USER_CRASH_DATE, dateFormat.format(Date()))
            put(ReportField.THREAD_DETAILS, thread.name)
        }
    }
}
