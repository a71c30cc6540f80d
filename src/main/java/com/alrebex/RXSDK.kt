/*
 * Runs one-time SDK startup. init hands the work to TaskRunner; performInit checks the app id and
 * rejects a start while one is running; initComponents sets up HTTP, device params, events and
 * tracing; requestSettings then fetches remote settings. initState and initSucceeded are shared
 * between these steps and the HTTP callbacks. A non-empty local settings table lets startup report
 * success before the network answers. The registered RXSDKInitListener receives the outcome.
 */
package com.alrebex

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.alrebex.cache.database.AppDatabase
import com.alrebex.core.SdkAdRouter
import com.alrebex.core.SettingParser
import com.alrebex.http.HttpConfig
import com.alrebex.http.HttpManager
import com.alrebex.out.RXSdkAd
import com.alrebex.rcommonlib.nohttp.listener.RequestResultListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.rcommonlib.tools.AppContextHolder
import com.alrebex.rcommonlib.tools.TaskRunner
import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.rcommonlib.utils.ifFalse
import com.alrebex.tools.DeviceParams
import com.alrebex.tools.eventagent.EventAgent
import com.alrebex.tools.trace.ReportParamsBuilder
import com.alrebex.tools.trace.TraceTool
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

object RXSDK {

    private var appId: String? = null
    /**
     * Kept across calls, so a later init with a null listener still reports to the earlier one.
     */
    internal var initListener: RXSDKInitListener? = null

    // 1: initialized, 2: init failed, 3: initializing
    @Volatile
    internal var initState = 0
    /**
     * Set only when cached settings let startup succeed early. While it is true, the server
     * response can neither report success again nor mark init as failed.
     */
    internal val initSucceeded = AtomicBoolean(false)

    /**
     * Order matters. appId is stored before initComponents because that method dereferences it
     * with !!. initState becomes 3 before the request, so a second call during the fetch gets
     * INITIALIZING. A previous failure (state 2) does not block a retry.
     */
    private fun performInit(listener: RXSDKInitListener?, appid: String) {
        if (null != listener) {
            this.initListener = listener
            RXLogUtil.d("setting RXSDKInitListener success, initListener != null")
        }
        if (isInitialized) {
            initListener?.onSDKInitSuccess()
            return
        }
        // An empty id fails at once without changing appId or initState.
        if (TextUtils.isEmpty(appid)) {
            initListener?.onSDKInitFailure(RXError.EMPTY_APP_ID)
            return
        }
        this.appId = appid
        RXLogUtil.d("setting appid success, appid:$appId")
        when (initState) {
            3 -> {
                initListener?.onSDKInitFailure(RXError.INITIALIZING)
                return
            }
        }
        initComponents()
        initState = 3
        requestSettings()
    }

    internal fun onInitFailed() {
        // If cached settings already reported success, a failed refresh changes nothing: the state
        // stays 1 and no failure is sent. Otherwise the state becomes 2, which lets a later init
        // call start over.
        initSucceeded.get().ifFalse {
            initState = 2

            initListener?.onSDKInitFailure(RXError.BAD_INIT_RESPONSE)

            val map = LinkedHashMap<String, Any>()
            map["is_first"] = false
            EventAgent.logEventWithUserFlag("rx_init_failure", map)
        }
    }

    /**
     * Any stored setting row counts; its contents are not checked.
     */
    private fun hasCachedSettings(): Boolean {
        return AppDatabase.getInstance().settingDao().getSettingAll().isNotEmpty()
    }

    private fun initComponents() {
        // HttpManager must be ready before requestSettings issues its call; the config reads the
        // context from SdkHolder each time it is asked.
        HttpManager.init(object : HttpConfig {
            override fun getApplicationContext(): Context {
                return SdkHolder.getInstance().context
            }

            override fun isDebug(): Boolean {
                return Const.DebugConfig.debug
            }
        })
        AppContextHolder.init(SdkHolder.getInstance().context)
        DeviceParams.buildBaseParams()
        EventAgent.init(SdkHolder.getInstance().context, appId)

        TraceTool.init(SdkHolder.getInstance().context.applicationContext as Application)
        TraceTool.setCustomData(ReportParamsBuilder.APP_ID_KEY, appId!!)
        TraceTool.setCustomData(ReportParamsBuilder.SDK_VERSION_KEY, "2104")
    }

    /**
     * Each call returns a new SdkAdRouter.
     */
    fun createRXSdkAd(): RXSdkAd {
        return SdkAdRouter()
    }

    val RXUid: String
        get() = ""

    /**
     * Returns at once; validation, setup and the request run inside the TaskRunner task, so the
     * caller learns the outcome only through the listener callbacks.
     */
    fun init(appId: String, initListener: RXSDKInitListener?) {
        TaskRunner.execute {
            performInit(initListener, appId)
        }
    }

    val isInitialized: Boolean
        get() = initState == 1


    fun setThrowableLogMode(throwableMode: Boolean) {
        Const.DebugConfig.onlineThrowable = throwableMode
    }


    private fun requestSettings() {
        EventAgent.logEventWithUserFlag("rx_init", null)
        // With cached settings, success is reported at once with is_first false, but the network
        // fetch still runs to refresh those settings.
        if (hasCachedSettings()) {
            initState = 1
            initSucceeded.set(true)

            initListener?.onSDKInitSuccess()

            val map = LinkedHashMap<String, Any>()
            map["is_first"] = false
            EventAgent.logEventWithUserFlag("rx_init_success", map)
        }

        HttpManager.request("https://settings.adsdk.example/ad/v1",
            DeviceParams.buildBaseParams(),
            object : RequestResultListener<String?>() {
                override fun onRequestSucceed(what: Int, response: Response<String?>?) {
                    if (null != response) {
                        val body = response.get()
                        try {
                            val json = JSONObject(body)
                            // A missing status defaults to 2, so a body without one counts as a
                            // failure. For example, {"status":1,"data":{...}} succeeds, while
                            // {"status":0} goes to onInitFailed.
                            if (1 == json.optInt("status", 2)) {
                                initState = 1
                                // initState is already 1 when parsing starts. If parse throws, the
                                // catch below calls onInitFailed, which moves the state to 2
                                // unless cached settings already succeeded.
                                SettingParser().parse(json.optJSONObject("data")
                                )

                                // Skipped when cached settings already reported success, so the
                                // listener hears success only once; on this path is_first is true.
                                initSucceeded.get().ifFalse {
                                    initListener?.onSDKInitSuccess()

                                    val map = LinkedHashMap<String, Any>()
                                    map["is_first"] = true
                                    EventAgent.logEventWithUserFlag("rx_init_success", map)
                                }
                            } else {
                                RXLogUtil.d("RSDK init failure! Error code: " + json.optInt("status") + " Error msg: " + json.optString("msg"))
                                onInitFailed()
                            }
                        } catch (e: Exception) {
                            if (Const.DebugConfig.debug) e.printStackTrace()
                            RXLogUtil.d("RSDK init failure! Parse params error: " + e.message)
                            onInitFailed()
                        }
                    } else {
                        RXLogUtil.d("RSDK init failure! Server response is empty")
                        onInitFailed()
                    }
                }

                // Network failures and HTTP code errors also end in onInitFailed, so every failure
                // path gives the listener BAD_INIT_RESPONSE.
                override fun onRequestFailed(what: Int, response: Response<String?>?) {
                    val err = response?.getException()
                    RXLogUtil.d("SDK初始化失败!看看网络原因还是服务器原因？请求:[https://settings.adsdk.example/ad/v1]" +
                            response.toString() + " ---> " + err?.message)
                    onInitFailed()
                }

                override fun onCodeError(what: Int, response: Response<String?>?) {
                    RXLogUtil.d("初始化响应失败! 看看错误码-httpcode: [" + response!!.responseCode() + "] --> ：" + response)
                    onInitFailed()
                }
            })
    }


    /**
     * Null until performInit accepts a non-empty id.
     */
    fun getAppID(): String? {
        return appId
    }

    interface RXSDKInitListener {
        fun onSDKInitSuccess()
        fun onSDKInitFailure(error: RXError)
    }
}
