/*
 * Starts native-ad loads for the SDK wrapper by building a new NativeAdLoader for each call,
 * giving it the unit, bid floor, listener and request count.
 */
package com.alrebex.nativead

import android.content.Context
import com.alrebex.out.RXSdkAd
import com.alrebex.out.RXSdkAdWrapper

class SdkNativeLoader : RXSdkAdWrapper() {

    override fun loadNative(
        context: Context,
        unitId: String,
        requestNum: Int,
        bidFloor: Double,
        adListener: RXSdkAd.RXNativeAdListener
    ) {
        NativeAdLoader(context, unitId, bidFloor, adListener)
            .setRequestNum(requestNum)
            .load()
    }

    override fun loadNative(
        context: Context,
        unitId: String,
        requestNum: Int,
        adListener: RXSdkAd.RXNativeAdListener
    ) {
        // When no bid floor is given, a floor of 0.00 is passed to the full overload.
        loadNative(context, unitId, requestNum, 0.00, adListener)
    }
}
