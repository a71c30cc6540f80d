package com.alrebex.trace.sender

import android.content.Context
import com.alrebex.trace.config.ReportConfig

interface ReportSenderFactory {
    fun create(context: Context, config: ReportConfig): ReportSender
}
