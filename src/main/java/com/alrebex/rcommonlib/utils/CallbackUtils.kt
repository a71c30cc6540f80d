/*
 * Helpers that copy the non-null elements into a presized list, check for the main thread by
 * comparing Loopers, and run a block on true or false while passing the Boolean through so calls
 * can chain.
 */
package com.alrebex.rcommonlib.utils

import android.os.Looper

fun <T : Any> filterNotNull(other: Collection<T?>): List<T> {
    val list = ArrayList<T>(other.size)
    for (element in other) if (element != null) list.add(element)
    return list
}
internal fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
internal inline fun isNotMainThread() = !isMainThread()
internal inline fun Boolean.ifTrue(blockTrue: () -> Unit): Boolean {
    if (this) {
        blockTrue()
    }

    return this
}
internal inline fun Boolean.ifFalse(blockFalse: () -> Unit): Boolean {
    if (!this) {
        blockFalse()
    }
    return this
}
/**
 * Returns result unchanged and runs callError only when result is false.
 */
internal inline fun callSdkResult(result: Boolean, callError: () -> Unit = {}): Boolean = result.ifFalse(callError)
