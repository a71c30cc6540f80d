/*
 * Holds shared constants for stored stack-trace files, date formatting, text encoding and I/O
 * buffering.
 */
package com.alrebex.trace

object ReportConstants {

    const val STACK_TRACE_SUFFIX = ".stacktrace"
    const val FILE_COUNT_LIMIT = 5

    const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
    const val NOT_AVAILABLE = "N/A"
    const val CHARSET_NAME = "UTF-8"
    const val BUFFER_SIZE = 8 shl 10 // 8 KB
}
