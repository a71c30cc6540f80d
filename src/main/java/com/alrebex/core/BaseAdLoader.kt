package com.alrebex.core

import android.os.Handler
import android.os.Looper
import com.alrebex.RXError
import com.alrebex.rcommonlib.nohttp.listener.RequestResultListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.http.HttpManager
import com.alrebex.tools.DeviceParams
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

open class BaseAdLoader(private val unitId: String, private val bidFloor: Double = 0.0) : BaseAd(unitId) {

    companion object {
        private const val AD_URL = "https://ad.adsdk.example/ad/v1/request"

        // 1: loaded, 2: failed, 3: loading; kept per unit because each load makes a new loader
        private val loadStates = ConcurrentHashMap<String, Int>()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val timeoutRunnable = Runnable { onTimeout() }

    open fun load() {}

    fun generateRequestId(): String = UUID.randomUUID().toString()

    fun getLoadState(): Int = loadStates[unitId] ?: 0

    fun setLoadState(state: Int) {
        loadStates[unitId] = state
    }

    fun requestAd(what: String = "") {
        HttpManager.request(AD_URL, DeviceParams.buildAdParams(getAdType(), unitId, bidFloor),
            object : RequestResultListener<String?>() {
                override fun onRequestSucceed(code: Int, response: Response<String?>?) {
                    val data = try {
                        val json = JSONObject(response?.get() ?: "")
                        if (json.optInt("status", 2) != 1) {
                            onError(what, RXError.SERVE_ERROR)
                            return
                        }
                        json.optJSONArray("data")
                    } catch (e: JSONException) {
                        onError(what, RXError.SERVE_ERROR)
                        return
                    }
                    if (data == null || data.length() == 0) {
                        onError(what, RXError.NOT_BID)
                        return
                    }
                    try {
                        onResponse(what, data.toString())
                    } catch (e: JSONException) {
                        onError(what, RXError.AD_ERROR_OFFER)
                    }
                }

                override fun onCodeError(code: Int, response: Response<String?>?) {
                    onError(what, RXError.SERVE_ERROR)
                }

                override fun onRequestFailed(code: Int, response: Response<String?>?) {
                    onError(what, RXError.SERVE_ERROR)
                }
            })
    }

    open fun onResponse(what: String, json: String) {}

    open fun onError(what: String, error: RXError) {}

    fun startTimeout(ms: Long) {
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, ms)
    }

    fun cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable)
    }

    open fun onTimeout() {
        setLoadState(2)
    }
}
