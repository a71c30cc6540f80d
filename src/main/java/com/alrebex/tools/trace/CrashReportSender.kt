/*
 * Sends one crash report per call as an HTTP POST. The report's JSON is wrapped in a one-element
 * array tagged with a fixed type key. That array is passed as the message parameter, alongside the
 * device and app fields that ReportParamsBuilder builds, and the request runs synchronously. The
 * nested factory lets the trace library create this sender from a class reference.
 */
package com.alrebex.tools.trace

import android.content.Context
import com.alrebex.rcommonlib.nohttp.NoHttp
import com.alrebex.rcommonlib.nohttp.RequestMethod
import com.alrebex.rcommonlib.nohttp.rest.StringRequest
import com.alrebex.rcommonlib.nohttp.rest.SyncRequestExecutor
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.trace.config.ReportConfig
import com.alrebex.trace.data.CrashReportData
import com.alrebex.trace.sender.ReportSender
import com.alrebex.trace.sender.ReportSenderFactory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CrashReportSender(
    private val context: Context,
    private val config: ReportConfig
) : ReportSender {

    override fun send(context: Context, crashReportData: CrashReportData) {
        // Runs the interface's own send before the upload below.
        super.send(context, crashReportData)
        NoHttp.initialize(context)
        val request = StringRequest("https://sdk-stat.example/sdk_analytics", RequestMethod.POST)
        val data = buildReportArray(crashReportData)
        val params = ReportParamsBuilder.buildMessageParams(context, crashReportData, data.toString())
        request.add(params)
        // Runs the request on the calling thread, which waits until the request finishes.
        SyncRequestExecutor.INSTANCE.execute(request)
    }

    /**
     * If the report's JSON cannot be parsed or wrapped, the JSONException is logged and an empty
     * array is returned, so the POST still goes out with message "[]".
     */
    private fun buildReportArray(crashReportData: CrashReportData): JSONArray {
        val reportArray = JSONArray()
        try {
            reportArray.put(buildReportItem(JSONObject(crashReportData.toJson())))
        } catch (e: JSONException) {
            RXLogUtil.e("RXTrace create buried report message error cause by $e")
        }
        return reportArray
    }

    /**
     * Produces {"key":"RX_CRASH","value":"..."}, where value holds the report JSON as a string
     * rather than a nested object, and value is left out when message is null.
     */
    private fun buildReportItem(message: JSONObject?): JSONObject {
        val reportItem = JSONObject()
        reportItem.put("key", CRASH_TYPE_KEY)
        if (message != null) {
            reportItem.put("value", JSONObject(message.toString()).toString())
        }
        return reportItem
    }

    companion object {
        private const val CRASH_TYPE_KEY = "RX_CRASH"
    }

    class SenderFactory : ReportSenderFactory {

        override fun create(context: Context, config: ReportConfig): ReportSender {
            return CrashReportSender(context, config)
        }
    }
}
