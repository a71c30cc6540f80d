package com.alrebex.trace.config

import com.alrebex.trace.sender.ReportSenderFactory

class ReportConfig internal constructor(
    private val enabled: Boolean,
    val senderFactoryClass: Class<out ReportSenderFactory>?
) {
    fun isEnabled(): Boolean = enabled
}
