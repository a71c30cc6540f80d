package com.alrebex.http

import com.alrebex.rcommonlib.nohttp.listener.RequestResultListener
import com.alrebex.rcommonlib.nohttp.RequestMethod
import com.alrebex.rcommonlib.nohttp.rest.StringRequest
import com.alrebex.rcommonlib.nohttp.rest.SyncRequestExecutor
import com.alrebex.rcommonlib.utils.RXLogUtil

object HttpHelper {

    /**
     * POSTs the form parameters on the calling thread and reports the result to [listener].
     */
    @JvmStatic
    fun post(url: String, params: Map<String, *>, listener: RequestResultListener<String?>) {
        val response = SyncRequestExecutor.INSTANCE.execute(StringRequest(url, RequestMethod.POST).add(params))
        if (HttpManager.isDebug()) {
            RXLogUtil.d("POST $url -> ${response.responseCode()} ${response.get()}", "_http")
        }
        when {
            response.exception != null -> listener.onRequestFailed(0, response)
            response.responseCode() in 200..299 -> listener.onRequestSucceed(0, response)
            else -> listener.onCodeError(0, response)
        }
    }
}
