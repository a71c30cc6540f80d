/*
 * Native icon ad: a listener setter, a click action and the icon resource as a String.
 */
package com.alrebex.out.nativeicon

interface RXNativeIconAd {

    fun setRXNativeIconListener(pRXNativeIconEventListener: RXNativeIconEventListener)

    fun click()

    fun getIconResource():String
}
