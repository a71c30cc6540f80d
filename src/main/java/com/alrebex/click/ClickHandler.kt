package com.alrebex.click

import android.content.Context
import com.alrebex.click.bean.ClickableBean
import com.alrebex.click.bean.ClickableBean.JumpResult
import com.alrebex.click.listener.ClickAdListener
import com.alrebex.click.listener.ClickListener
import com.alrebex.core.interactivead.InteractiveAdLauncher
import com.alrebex.core.interactivead.listener.InteractiveAdListener
import com.alrebex.rcommonlib.tools.TaskRunner
import com.alrebex.tools.MarketHelper
import java.net.HttpURLConnection
import java.net.URL

/**
 * Handles an ad click: resolves the click url (following redirects) and opens its target,
 * Google Play for market links, the browser otherwise, the interactive page for jump type 5.
 */
class ClickHandler(private val context: Context, private val unitId: String?) {

    fun handleClick(bean: ClickableBean?, listener: ClickListener) {
        handleClick(bean, listener, false, null)
    }

    fun handleClick(bean: ClickableBean?, listener: ClickListener, interactive: Boolean, adListener: ClickAdListener?) {
        listener.onStart(bean)
        val adInfo = bean?.adinfo
        val clickUrl = adInfo?.clickJumpUrl
        if (adInfo == null || clickUrl.isNullOrEmpty()) {
            listener.onClickJumpFailure(bean, JumpResult(clickUrl, "click url is empty"))
            return
        }
        if (interactive && adListener != null && adInfo.clickJumpType == JUMP_TYPE_INTERACTIVE) {
            listener.onClickJumpSuccess(bean, JumpResult(clickUrl, null))
            try {
                InteractiveAdLauncher.launch(context, unitId, clickUrl, InteractiveListener(adListener))
                listener.onJump2TargetSuccess(bean, JumpResult(clickUrl, null))
            } catch (e: Exception) {
                listener.onJump2TargetFailure(bean, JumpResult(clickUrl, e.message))
            }
            return
        }
        TaskRunner.execute {
            val target = try {
                if (adInfo.isWebviewSpider) resolve(clickUrl) else clickUrl
            } catch (e: Exception) {
                TaskRunner.runOnMainThread { listener.onClickJumpFailure(bean, JumpResult(clickUrl, e.message)) }
                return@execute
            }
            TaskRunner.runOnMainThread {
                listener.onClickJumpSuccess(bean, JumpResult(target, null))
                openTarget(bean, target, listener)
            }
        }
    }

    private fun openTarget(bean: ClickableBean?, target: String, listener: ClickListener) {
        if (MarketHelper.isMarketOrPlayUrl(target) && MarketHelper.launchMarket(context, target)) {
            listener.onJump2TargetSuccess(bean, JumpResult(target, null))
            return
        }
        val opened = MarketHelper.openUrl(context, target, null)
        if (opened) {
            listener.onJump2TargetSuccess(bean, JumpResult(target, null))
        } else {
            listener.onJump2TargetFailure(bean, JumpResult(target, "open failed"))
        }
    }

    /** Follows http redirects until a market link or a final page. */
    private fun resolve(url: String): String {
        var current = url
        repeat(MAX_REDIRECTS) {
            if (MarketHelper.isMarketOrPlayUrl(current) || !current.startsWith("http")) return current
            val connection = URL(current).openConnection() as HttpURLConnection
            try {
                connection.instanceFollowRedirects = false
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                val code = connection.responseCode
                val location = connection.getHeaderField("Location")
                if (code !in 300..399 || location.isNullOrEmpty()) return current
                current = if (location.contains("://")) location else URL(URL(current), location).toString()
            } finally {
                connection.disconnect()
            }
        }
        return current
    }

    private class InteractiveListener(adListener: ClickAdListener) : InteractiveAdListener,
        ClickAdListener by adListener {
        override fun onWebViewStart() {}

        override fun onWebViewLoadedSuccess(url: String?) {}

        override fun onWebViewLoadedFailure(url: String?, httpcode: Int, error: String?) {}
    }

    companion object {
        private const val JUMP_TYPE_INTERACTIVE = 5
        private const val MAX_REDIRECTS = 10
        private const val TIMEOUT_MS = 10000
    }
}
