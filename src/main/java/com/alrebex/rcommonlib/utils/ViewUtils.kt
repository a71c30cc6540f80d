/*
 * Extension checks on how present a View is on screen: how much of it is visible, whether it is
 * large compared with the display in its effective orientation, and whether it is shown with any
 * visible area. They read the view's current width and height, so their results depend on layout
 * having already happened.
 */
package com.alrebex.rcommonlib.utils

import android.content.res.Configuration
import android.graphics.Rect
import android.view.View

fun View.isMostlyVisible(minVisibilityPercentage: Float = 0.66f): Boolean {
    val visibleRect = Rect()
    if (this.getLocalVisibleRect(visibleRect)) {
        // Only the first clipped edge is measured, checked in the order left, right, top, bottom;
        // a 200-wide view visible from left 50 gives 150/200 = 0.75, which passes the default
        // 0.66.
        val visiblePercent = when {
            visibleRect.left != 0 -> (width - visibleRect.left).toDouble() / width
            visibleRect.right != width -> visibleRect.right.toDouble() / width
            visibleRect.top != 0 -> (height - visibleRect.top).toDouble() / height
            visibleRect.bottom == height -> 1.0
            else -> visibleRect.bottom.toDouble() / height
        }

        // The comparison is strict, so a fraction exactly equal to the threshold fails.
        if (visiblePercent > minVisibilityPercentage) {
            return true
        }
    }
    return false
}

fun View.isViewLargeEnough(minView: Float = 0.75f): Boolean {
    val iWidth = this.width
    val iHeight = this.height
    val iOrient = resources.configuration.orientation
    val isOrientationLand = iOrient == Configuration.ORIENTATION_LANDSCAPE

    // a view rotated by a non-multiple of 180 degrees swaps the effective orientation
    val orientation =
        if (rotation % 180 != 0f) !isOrientationLand
        else isOrientationLand

    val minWidth = resources.displayMetrics.widthPixels.coerceAtMost(resources.displayMetrics.heightPixels)
    val maxWidth = resources.displayMetrics.widthPixels.coerceAtLeast(resources.displayMetrics.heightPixels)

    // On a 1080x2400 display in landscape with 0.75, the view needs width at least 1800 and height
    // at least 810.
    val finalWidth = if (orientation) (maxWidth * minView).toInt() else (minWidth * minView).toInt()
    val finalHeight = if (orientation) (minWidth * minView).toInt() else (maxWidth * minView).toInt()

    return iWidth >= finalWidth && iHeight >= finalHeight
}

/**
 * isShown needs the view and all of its ancestors visible, and getGlobalVisibleRect is false when
 * nothing of the view is on screen.
 */
fun View.isVisibleOnScreen(): Boolean = isShown && getGlobalVisibleRect(Rect())
