/*
 * Banner ad contract: a setter for its event listener and a render call.
 */
package com.alrebex.out.banner

interface RXBannerAd {

    fun setRXBannerListener(pRXBannerEventListener: RXBannerEventListener)

    fun render()
}
