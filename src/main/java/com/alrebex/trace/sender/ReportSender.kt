package com.alrebex.trace.sender

import android.content.Context
import com.alrebex.trace.ReportField
import com.alrebex.trace.TraceManager
import com.alrebex.trace.data.CrashReportData

interface ReportSender {
    fun send(context: Context, crashReportData: CrashReportData) {
        TraceManager.logger.i(TraceManager.TAG, "Sending report ${crashReportData[ReportField.REPORT_ID]}")
    }
}
