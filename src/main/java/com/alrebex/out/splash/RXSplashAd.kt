/*
 * Splash ad contract: a listener setter, a readiness check and a nullable splash View requested
 * for an Activity.
 */
package com.alrebex.out.splash

import android.app.Activity
import android.view.View

interface RXSplashAd {

    fun setEventListener(eventListener: RXSplashEventListener)

    fun isReady(): Boolean

    fun getSplashView(activity: Activity): View?
}
