/*
 * Holds one NativeIconAdLoader, with bid floor 0.0, for the unit of the given ad. Each refresh()
 * reruns that loader, and RefreshAdapter turns its success callback into onRefresh with the new
 * NativeIconInfo. Failures, including timeouts and AD_REQUESTING, are dropped silently.
 */
package com.alrebex.nativeicon

import com.alrebex.RXError
import com.alrebex.out.RXAdInfo
import com.alrebex.out.RXSdkAd
import com.alrebex.out.nativeicon.RXNativeIconAd

/**
 * Reloads a native icon ad for the unit of an existing one and passes the new info on.
 */
internal class NativeIconAdManager(
    mNativeIconAd: NativeIconAdImpl,
    mListener: RefreshListener
) {
    private var adLoader = NativeIconAdLoader(
        mNativeIconAd.getNativeIconInfo().unitId,
        0.0,
        RefreshAdapter(mListener)
    )

    private class RefreshAdapter(private val listener: RefreshListener) : RXSdkAd.RXNativeIconAdListener {
        override fun success(adInfo: RXAdInfo, nativeIconAd: RXNativeIconAd) {
            // The cast holds for results from NativeIconAdLoader, which always passes a
            // NativeIconAdImpl.
            listener.onRefresh((nativeIconAd as NativeIconAdImpl).getNativeIconInfo())
        }

        override fun failure(adInfo: RXAdInfo, error: RXError) { }
    }

    /**
     * A refresh during a running load is rejected with AD_REQUESTING, which RefreshAdapter
     * ignores.
     */
    fun refresh() = adLoader.load()

    internal interface RefreshListener {
        fun onRefresh(pNativeIconInfo: NativeIconInfo)
    }
}
