/*
 * Native icon callbacks with RXAdInfo; failure adds an RXError and refresh adds an image URL
 * string.
 */
package com.alrebex.out.nativeicon

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo

interface RXNativeIconEventListener {

    fun onAdShowSuccess(adInfo: RXAdInfo)

    fun onAdShowFailure(adInfo: RXAdInfo, adError: RXError)

    fun onRewarded(adInfo: RXAdInfo)

    fun onClosed(adInfo: RXAdInfo)

    fun onRefresh(adInfo: RXAdInfo, imgUrl:String)
}
