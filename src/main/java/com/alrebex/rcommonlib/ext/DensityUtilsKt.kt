/*
 * Converts between dp, px and sp with the context's display density; the dp and px results are
 * rounded to the nearest whole number.
 */
package com.alrebex.rcommonlib.ext

import android.content.Context
import android.util.TypedValue

fun dpToPx(context: Context, value: Float): Int {
    // Adding 0.5 before truncating rounds the result: 10dp at density 2.75 gives 27.5 + 0.5 =
    // 28.0, so 28px.
    return (value * context.resources.displayMetrics.density + .5f).toInt()
}

fun pxToDp(context: Context, value: Float): Int {
    return (value / context.resources.displayMetrics.density + .5f).toInt()
}

fun spToPx(context: Context, spVal: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, spVal,
        context.resources.displayMetrics
    )
}
