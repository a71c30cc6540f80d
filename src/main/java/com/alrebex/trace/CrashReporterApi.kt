/*
 * Lists the operations available on the active crash reporter, which TraceManager holds.
 */
package com.alrebex.trace

interface CrashReporterApi {

    fun getStoredValue(key: String): String?

    fun setCustomData(key: String, value: String): String?

    fun getCustomData(key: String): String?

    fun reportThrowable(throwable: Throwable?)

    fun flush()
}
