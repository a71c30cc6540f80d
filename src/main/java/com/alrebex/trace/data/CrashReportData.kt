package com.alrebex.trace.data

import com.alrebex.trace.ReportConstants
import com.alrebex.trace.ReportField
import org.json.JSONObject

class CrashReportData(json: String? = null) {
    private val content = JSONObject(json ?: "{}")

    fun put(field: ReportField, value: Any?) {
        content.put(field.toString(), value)
    }

    operator fun get(field: ReportField): Any = content.opt(field.toString()) ?: ReportConstants.NOT_AVAILABLE

    operator fun get(key: String): Any? = content.opt(key)

    fun toJson(): String = content.toString()
}
