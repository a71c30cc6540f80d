/*
 * Lets page JavaScript report ad and page events to native code, and read a few base values back.
 * Each @JavascriptInterface method passes its arguments unchanged to the EventAdapter given at
 * construction, so every decision about an event lives in the adapter. getBaseInof is the one
 * method that returns data to the page. WebView runs these calls on a thread of its own, not the
 * main thread, so adapter overrides that touch views must switch threads.
 */
package com.alrebex.adlibrary.web.javascript

import android.webkit.JavascriptInterface
import com.alrebex.Const
import com.alrebex.core.interactivead.InteractiveAdLauncher
import com.alrebex.tools.DeviceParams
import kotlin.text.equals

internal open class AdJsBridge(
    private val unitId: String,
    private val adapter : EventAdapter
)  : JsBridgeBase() {

    /**
     * JsBridgeBase calls this from its constructor, before this class's fields are set, so it
     * returns a constant and must not read unitId or adapter.
     */
    override fun createBridgeName(): String {
        return "_radsdk_inner_bridge_kit"
    }

    @JavascriptInterface
    fun onH5Init() {
        adapter.onH5Init()
    }

    @JavascriptInterface
    fun onAdSelected(pageindexid: String?, packagename: String?, jumpurl: String, jumptype: Int) {
        adapter.onAdSelected(pageindexid, packagename, jumpurl, jumptype)
    }

    @JavascriptInterface
    fun onH5PageLoadStart() {
        adapter.onH5PageLoadStart()
    }

    @JavascriptInterface
    fun onH5PageLoadSuccess() {
        adapter.onH5PageLoadSuccess()
    }

    @JavascriptInterface
    fun onH5PageLoadFailed(error: String?) {
        adapter.onH5PageLoadFailed(error)
    }

    @JavascriptInterface
    fun onH5AdLoaded(adnumber: Int) {
        //H5广告加载成功后的广告数量回调
        adapter.onH5AdLoaded(adnumber)
    }

    @JavascriptInterface
    fun onInteractiveShowSuccess() {
        adapter.onInteractiveShowSuccess()
    }

    @JavascriptInterface
    fun onInteractiveShowFailed(error: String?) {
        adapter.onInteractiveShowFailed(error)
    }

    @JavascriptInterface
    fun onClickInteractive() {
        adapter.onClickInteractive()
    }

    /**
     * Called by the page with the show mode that was used.
     */
    @JavascriptInterface
    fun onAdSelectShowSuccess(showMode : Int){
        adapter.onAdSelectShowSuccess(showMode)
    }

    @JavascriptInterface
    fun onRewarded() {
        adapter.onRewarded()
    }

    @JavascriptInterface
    fun onPlayMaxTimes(H5gameid: String, remainingTimes: Int) {
        adapter.onPlayMaxTimes(H5gameid, remainingTimes)
    }

    @JavascriptInterface
    fun onEvent(eventName: String?, eventValue: String?) {
        adapter.onEvent(eventName, eventValue)
    }

    @JavascriptInterface
    fun onProgress(progress: Int) {
        adapter.onProgress(progress)
    }

    /**
     * Looks in device params first, so a key found there wins over unit_id or session_id. That
     * match is case-sensitive, while unit_id and session_id ignore case: "UNIT_ID" returns unitId.
     * session_id returns null when sessionIds has no entry for unitId. Unknown keys and any thrown
     * exception return "".
     */
    @JavascriptInterface
    fun getBaseInof(key: String): String? {
        try {
            if (DeviceParams.buildBaseParams().containsKey(key)) {
                // A null value in the map comes back as the text "null", because Kotlin's toString
                // on null gives that.
                return DeviceParams.buildBaseParams()[key].toString()
            } else if ("unit_id".equals(key, ignoreCase = true)) {
                return unitId
            } else if ("session_id".equals(key, ignoreCase = true)) {
                return InteractiveAdLauncher.sessionIds[unitId]
            }
        }catch (e:Exception){
            if (Const.DebugConfig.debug)
                e.printStackTrace()
        }
        return ""
    }


    /**
     * Every method is empty, so a subclass overrides only the events it needs and ignores the
     * rest.
     */
    open class EventAdapter {
        open fun onH5Init(){

        }

        open fun onH5PageLoadStart(){

        }

        open fun onH5PageLoadSuccess(){

        }

        open fun onH5PageLoadFailed(error: String?){

        }

        open fun onAdSelected(pageindexid: String?, packagename: String?, jumpurl: String, jumptype: Int){

        }

        open fun onH5AdLoaded(adnumber: Int){

        }

        open fun onInteractiveShowSuccess(){

        }

        open fun onInteractiveShowFailed(error: String?){

        }

        open fun onClickInteractive(){

        }

        open fun onAdSelectShowSuccess(showMode : Int){

        }

        open fun onRewarded(){

        }

        open fun onPlayMaxTimes(H5gameid: String, remainingTimes: Int){

        }

        open fun onEvent(eventName: String?, eventValue: String?){

        }

        open fun onProgress(progress: Int){

        }
    }
}
