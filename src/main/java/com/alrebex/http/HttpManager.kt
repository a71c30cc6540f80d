package com.alrebex.http

import com.alrebex.rcommonlib.nohttp.listener.RequestResultListener
import com.alrebex.rcommonlib.nohttp.NoHttp
import com.alrebex.rcommonlib.tools.TaskRunner

object HttpManager {

    private var config: HttpConfig? = null

    fun init(httpConfig: HttpConfig) {
        config = httpConfig
        NoHttp.initialize(httpConfig.getApplicationContext())
    }

    internal fun isDebug(): Boolean = config?.isDebug() ?: false

    /**
     * POSTs [params] to [url] in the background; the answer comes to [listener] there.
     */
    fun request(url: String, params: Map<String, *>, listener: RequestResultListener<String?>) {
        TaskRunner.execute { HttpHelper.post(url, params, listener) }
    }
}
