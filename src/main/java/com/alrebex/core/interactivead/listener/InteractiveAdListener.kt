/*
 * Declares the callbacks an interactive ad reports through: ad selection and outside-browser
 * jumps, each with page index id, package name, jump url and jump type; web view and H5 page
 * loading; show success or failure; progress; clicks; rewards; and closing.
 */
package com.alrebex.core.interactivead.listener

interface InteractiveAdListener {
    fun onAdSelectShowSuccess(showMode: Int)
    fun onAdSelected(
        pageindexid: String?, packagename: String?,
        jumpurl: String?, jumptype: Int
    )

    fun onWebViewStart()
    fun onWebViewLoadedSuccess(url: String?)
    fun onWebViewLoadedFailure(url: String?, httpcode: Int, error: String?)
    fun onH5PageLoadSuccess()
    fun onInteractiveShowSuccess()
    fun onInteractiveShowFailed(error: String?)
    fun onAdClosed()
    fun onProgress(progress: Int)
    fun onClickInteractive()
    fun onH5PageLoadFailed(error: String?)
    fun onH5PageLoadStart()
    fun onRewarded()
    fun onJump2OutSideBrowser(
        pageindexid: String?, packagename: String?,
        jumpurl: String?, jumptype: Int
    )
}
