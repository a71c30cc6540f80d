/*
 * Writes debug and error logs under a fixed tag prefix plus an optional suffix, and a null message
 * logs as "null".
 */
package com.alrebex.rcommonlib.utils

import android.util.Log

object RXLogUtil {

    private const val logPrefix = "Roulax_SDK"

    fun d(msg: Any?, tag: String = "") {
        Log.d(logPrefix+tag, msg.toString())
    }

    fun e(msg: Any?, tag: String = "") {
        Log.e(logPrefix + tag, msg.toString())
    }
}
