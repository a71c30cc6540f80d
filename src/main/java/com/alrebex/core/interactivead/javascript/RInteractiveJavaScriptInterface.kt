package com.alrebex.core.interactivead.javascript

import android.app.Activity
import com.alrebex.adlibrary.web.javascript.AdJsBridge
import com.alrebex.core.interactivead.InteractiveAdLauncher
import com.alrebex.core.interactivead.listener.InteractiveAdListener

/**
 * The interactive page's JS bridge: the page's events reach the ad's listener on the UI thread.
 */
internal class RInteractiveJavaScriptInterface(
    activity: Activity,
    unitId: String,
    private val uniqueId: String,
    private val listener: InteractiveAdListener?
) : AdJsBridge(unitId, ListenerAdapter(activity, listener)) {

    fun getAdListener(): InteractiveAdListener? = listener

    fun closeByUser() {
        listener?.onAdClosed()
        InteractiveAdLauncher.listenerMap.remove(uniqueId)
    }

    private class ListenerAdapter(
        private val activity: Activity,
        private val listener: InteractiveAdListener?
    ) : AdJsBridge.EventAdapter() {

        private fun post(block: InteractiveAdListener.() -> Unit) {
            listener?.let { activity.runOnUiThread { it.block() } }
        }

        override fun onH5PageLoadStart() = post { onH5PageLoadStart() }

        override fun onH5PageLoadSuccess() = post { onH5PageLoadSuccess() }

        override fun onH5PageLoadFailed(error: String?) = post { onH5PageLoadFailed(error) }

        override fun onAdSelected(pageindexid: String?, packagename: String?, jumpurl: String, jumptype: Int) =
            post { onAdSelected(pageindexid, packagename, jumpurl, jumptype) }

        override fun onInteractiveShowSuccess() = post { onInteractiveShowSuccess() }

        override fun onInteractiveShowFailed(error: String?) = post { onInteractiveShowFailed(error) }

        override fun onClickInteractive() = post { onClickInteractive() }

        override fun onAdSelectShowSuccess(showMode: Int) = post { onAdSelectShowSuccess(showMode) }

        override fun onRewarded() = post { onRewarded() }

        override fun onProgress(progress: Int) = post { onProgress(progress) }
    }
}
