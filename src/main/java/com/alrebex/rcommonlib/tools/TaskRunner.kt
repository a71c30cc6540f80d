package com.alrebex.rcommonlib.tools

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object TaskRunner {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "rx-task").apply { isDaemon = true }
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    @JvmStatic
    fun runInBackground(block: () -> Unit) {
        executor.execute { block() }
    }

    @JvmStatic
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post { block() }
        }
    }

    @JvmStatic
    fun postDelayed(block: () -> Unit, delayMillis: Long) {
        mainHandler.postDelayed({ block() }, delayMillis)
    }
}
