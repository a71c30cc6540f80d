/*
 * Native ad contract: a setter for its event listener and a render call.
 */
package com.alrebex.out.nativead

interface RXNativeAd {

    fun setRXNativeListener(pRXNativeEventListener: RXNativeEventListener)

    fun render()
}
