/*
 * Callbacks whose signatures match WebViewClient's hooks for page start, page finish, resource
 * load, failed requests and HTTP error responses. They let a class observe a WebView's loading
 * without subclassing the client itself.
 */
package com.alrebex.adlibrary.web.listener

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

interface WebClientListener {

    fun onPageStarted(view: WebView?, url: String?, favicon : Bitmap?)

    fun onPageFinished(view: WebView?, url: String?)

    fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    )

    fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    )

    fun onLoadResource(view: WebView?, url: String?)

}
