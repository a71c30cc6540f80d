/*
 * Callbacks matching WebChromeClient's console-message and loading-progress hooks, for observing a
 * WebView.
 */
package com.alrebex.adlibrary.web.listener

import android.webkit.ConsoleMessage
import android.webkit.WebView

interface WebChromeListener {

    fun onConsoleMessage(consoleMessage: ConsoleMessage?)

    fun onProgressChanged(view: WebView?, newProgress : Int)

}
