package com.alrebex.rcommonlib.tools.rqueue

import android.os.Handler
import android.os.Looper

/**
 * A delayed task known by a key: [create] gives the task of that key, [prepare] drops what it had scheduled.
 */
class TimerTask private constructor(private val key: String) {

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    fun prepare(): TimerTask {
        cancel()
        return this
    }

    fun schedule(delayMillis: Long, block: (key: String, delayMillis: Long) -> Unit): TimerTask {
        val runnable = Runnable {
            pending = null
            block(key, delayMillis)
        }
        pending = runnable
        handler.postDelayed(runnable, delayMillis)
        return this
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
        pending = null
    }

    companion object {
        private val tasks = HashMap<String, TimerTask>()

        @JvmStatic
        @Synchronized
        fun create(key: String): TimerTask = tasks.getOrPut(key) { TimerTask(key) }
    }
}
