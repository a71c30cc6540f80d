package com.alrebex.trace.config

import com.alrebex.trace.sender.ReportSenderFactory

class ConfigBuilder {
    private var enabled = true
    private var senderFactoryClass: Class<out ReportSenderFactory>? = null

    fun setEnabled(enabled: Boolean): ConfigBuilder {
        this.enabled = enabled
        return this
    }

    fun setSenderFactoryClass(factoryClass: () -> Class<out ReportSenderFactory>): ConfigBuilder {
        senderFactoryClass = factoryClass()
        return this
    }

    fun build(): ReportConfig = ReportConfig(enabled, senderFactoryClass)
}
