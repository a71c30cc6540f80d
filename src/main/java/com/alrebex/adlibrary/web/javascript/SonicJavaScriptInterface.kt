package com.alrebex.adlibrary.web.javascript

import android.webkit.JavascriptInterface
import com.alrebex.adlibrary.web.engine.SonicSessionClientImpl
import org.json.JSONObject

class SonicJavaScriptInterface(
    sessionClient: SonicSessionClientImpl,
    private val clickTime: Long,
    private val loadUrlTime: Long
) {

    @JavascriptInterface
    fun getPerformance(): String {
        return JSONObject()
            .put("clickTime", clickTime)
            .put("loadUrlTime", loadUrlTime)
            .toString()
    }
}
