/*
 * Builds the flat parameter map sent with each crash upload. Device and app fields are read from
 * the crash report and from Build, and the SDK version and app id are pulled out of the report's
 * custom-data JSON. buildMessageParams adds message and unit_id on top of the map from
 * buildParams.
 */
package com.alrebex.tools.trace

import android.content.Context
import android.os.Build
import com.alrebex.trace.ReportField
import com.alrebex.trace.data.CrashReportData
import org.json.JSONException
import org.json.JSONObject

object ReportParamsBuilder {

    /**
     * These are keys looked up inside the CUSTOM_DATA JSON, stored through TraceTool.setCustomData
     * with these names.
     */
    const val SDK_VERSION_KEY = "RXSDK_VERSION"
    const val APP_ID_KEY = "RXSDK_APPID"

    /**
     * Parses the CUSTOM_DATA field as a JSON object and returns the value under key. A missing key
     * gives "" through optString, and text that is not a JSON object also gives "". For example,
     * {"RXSDK_APPID":"42"} yields "42" for APP_ID_KEY.
     */
    private fun getCustomDataValue(key : String, crashReportData: CrashReportData): String {
        try {
            val customDataJson = JSONObject(crashReportData[ReportField.CUSTOM_DATA.toString()].toString())
            return customDataJson.optString(key)
        } catch (_ : JSONException) {
            return ""
        }
    }

    fun buildMessageParams(
        context: Context,
        crashReportData: CrashReportData,
        message: String
    ): MutableMap<String, Any> {
        // Returns the same map that buildParams created with two more entries, and a put on an
        // existing key replaces its value.
        return buildParams(context, crashReportData).apply {
            put("message", message)
            put("unit_id", "")
        }
    }

    /**
     * A HashMap keeps no insertion order. Report fields are stored as the report returns them,
     * while system is always "1" and mnc, mcc, ma, mb, mc and ifa are always empty strings.
     */
    fun buildParams(context: Context, crashReportData: CrashReportData): MutableMap<String, Any> = hashMapOf<String, Any>().apply {
        put("system", "1")
        // os_v and device_vendor are read from the device at send time, not from the stored
        // report.
        put("os_v", Build.VERSION.RELEASE)
        put("app_pname", context.packageName)
        put("app_vn", crashReportData[ReportField.APP_VERSION_NAME])
        put("app_vc", crashReportData[ReportField.APP_VERSION_CODE])
        put("direction", crashReportData[ReportField.DIRECTION])
        put("brand", crashReportData[ReportField.BRAND])
        put("model", crashReportData[ReportField.PHONE_MODEL])
        put("adid", crashReportData[ReportField.USER_ID])
        put("mnc", "")
        put("mcc", "")
        put("network", crashReportData[ReportField.NETWORK])
        put("language", crashReportData[ReportField.LANGUAGE])
        put("timezone", crashReportData[ReportField.TIMEZONE])
        put("ua", crashReportData[ReportField.USER_AGENT])
        put("sdkversion", getCustomDataValue(SDK_VERSION_KEY, crashReportData))
        put("screen_size", crashReportData[ReportField.DISPLAY])
        put("ma", "")
        put("mb", "")
        put("mc", "")
        put("app_bundle_name", crashReportData[ReportField.APP_NAME])
        put("device_vendor", Build.MANUFACTURER)
        put("ifa", "")
        put("appid", getCustomDataValue(APP_ID_KEY, crashReportData))
    }
}
