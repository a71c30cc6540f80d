package com.alrebex.utils

import com.alrebex.rcommonlib.nohttp.RequestMethod
import com.alrebex.rcommonlib.nohttp.rest.StringRequest
import com.alrebex.rcommonlib.nohttp.rest.SyncRequestExecutor
import com.alrebex.rcommonlib.tools.TaskRunner
import com.alrebex.rcommonlib.utils.RXLogUtil

/**
 * Sends tracking pixels (impression, click, progress urls) with a GET in the background.
 */
object RequestSender {

    @JvmStatic
    fun fetch(url: String?) {
        if (url.isNullOrEmpty()) return
        TaskRunner.execute {
            val response = SyncRequestExecutor.INSTANCE.execute(StringRequest(url, RequestMethod.GET))
            if (response.exception != null || response.responseCode() !in 200..399) {
                RXLogUtil.d("pixel $url failed: ${response.responseCode()} ${response.exception}")
            }
        }
    }
}
