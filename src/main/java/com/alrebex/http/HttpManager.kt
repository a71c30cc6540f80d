package com.alrebex.http

import android.os.Looper
import com.alrebex.rcommonlib.nohttp.listener.RequestResultListener
import com.alrebex.rcommonlib.nohttp.q
import com.alrebex.rcommonlib.tools.TaskRunner

object HttpManager {

    private var config: HttpConfig? = null

    fun init(httpConfig: HttpConfig) {
        config = httpConfig
        q.a(httpConfig.getApplicationContext())
    }

    internal fun isDebug(): Boolean = config?.isDebug() ?: false

    /**
     * POSTs [params] to [url]; off the main thread the call runs in place, on it the call goes to the background.
     */
    fun request(url: String, params: Map<String, *>, listener: RequestResultListener<String?>) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskRunner.execute { HttpHelper.post(url, params, listener) }
        } else {
            HttpHelper.post(url, params, listener)
        }
    }
}
