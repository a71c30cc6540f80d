package com.alrebex.adlibrary.web.listener

import android.webkit.ConsoleMessage
import android.webkit.WebView

internal interface WebChromeListener {

    fun onConsoleMessage(consoleMessage: ConsoleMessage?)

    fun onProgressChanged(view: WebView?, newProgress : Int)

}
