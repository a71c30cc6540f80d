/*
 * Wraps a native listener and unit id as a no-argument function that reports
 * AD_MISSING_AD_LIBRARY, sent inside a one-element list.
 */
package com.alrebex.core

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd

internal class NativeLibraryMissingCallback(
    private val adListener: RXSdkAd.RXNativeAdListener,
    private val unitId: String
) : () -> Unit {
    override fun invoke() {
        adListener.failure(
            RXAdInfo(unitId),
            mutableListOf(RXError.AD_MISSING_AD_LIBRARY)
        )
    }
}
