/*
 * Wraps a banner listener and unit id as a no-argument function that reports AD_MISSING_AD_LIBRARY
 * as a failure.
 */
package com.alrebex.core

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd

internal class BannerLibraryMissingCallback(
    private val adListener: RXSdkAd.RXBannerAdListener,
    private val unitId: String
) : () -> Unit {
    override fun invoke() {
        adListener.failure(RXAdInfo(unitId), RXError.AD_MISSING_AD_LIBRARY)
    }
}
