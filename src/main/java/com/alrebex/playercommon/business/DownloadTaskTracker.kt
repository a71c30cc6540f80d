/*
 * Starts pre-downloads of progressive video URLs and tells each caller when the download reaches a
 * requested percentage, completes, fails or runs out of time. startDownload answers at once for an
 * already cached URL. Otherwise it stores a PendingDownload, whose helper preparation starts the
 * download service, and posts a 20-second poll timer to a shared looper thread. DownloadManager
 * events record the task id for queued and started tasks, and the timer uses that id to read
 * progress every 500 ms. Completion, failure and a reached percentage report only when their own
 * removal of the URI from pendingDownloads returns the entry.
 */
package com.alrebex.playercommon.business

import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import com.alrebex.playercommon.exoplayer2.offline.DownloadHelper
import com.alrebex.playercommon.exoplayer2.offline.DownloadManager
import com.alrebex.playercommon.exoplayer2.offline.DownloadService
import com.alrebex.playercommon.exoplayer2.offline.ProgressiveDownloadHelper
import com.alrebex.playercommon.exoplayer2.util.Util
import com.alrebex.rcommonlib.utils.RXLogUtil
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks pending video pre-downloads and reports when they reach the requested percentage or time out.
 */
class DownloadTaskTracker: DownloadManager.Listener {

    // written by the download state changes (main thread) and the poll timers (the looper thread below)
    private val pendingDownloads = ConcurrentHashMap<Uri, PendingDownload>()

    // one looper thread runs the poll timers of all downloads
    private val looperThread by lazy { HandlerThread("AcmeDownload").apply { start() } }

    override fun onInitialized(downloadManager: DownloadManager?) = Unit

    override fun onIdle(downloadManager: DownloadManager?) = Unit

    /**
     * Events are matched to pending downloads by the action's URI; tasks for URIs not in the map
     * are ignored.
     */
    override fun onTaskStateChanged(
        downloadManager: DownloadManager?,
        taskState: DownloadManager.TaskState?
    ) {
        taskState?.let {
            when (it.state) {
                // Recording the task id lets hasReachedPercent look up progress; until a queued or
                // started event arrives, polls see no progress.
                DownloadManager.TaskState.STATE_QUEUED -> {
                    pendingDownloads[it.action.uri]?.let { item ->
                        item.taskId = it.taskId
                    }
                }

                DownloadManager.TaskState.STATE_STARTED -> {
                    pendingDownloads[it.action.uri]?.let { item ->
                        item.taskId = it.taskId
                    }
                }

                // The timer is cancelled so it stops polling after this report.
                DownloadManager.TaskState.STATE_COMPLETED -> {
                    pendingDownloads.remove(it.action.uri)?.let { item ->
                        item.timer?.cancel()
                        item.callback.invoke(true, "")
                    }
                }

                DownloadManager.TaskState.STATE_FAILED -> {
                    it.error.printStackTrace()
                    pendingDownloads.remove(it.action.uri)?.let { item ->
                        item.timer?.cancel()
                        // A null error message becomes the string "null" through the template.
                        item.callback.invoke(false, "${it.error.message}")
                    }
                }

                else -> Unit
            }
        }
    }

    /**
     * Constructing it starts helper preparation right away from init, so callbacks can arrive
     * before the caller has stored it in pendingDownloads.
     */
    private inner class PendingDownload(
        private val context: Context,
        private val uri: Uri,
        val  callback: (Boolean, String)->Unit,
    ): DownloadHelper.Callback {

        var timer: CountDownTimer? = null

        private val helper = ProgressiveDownloadHelper(uri)

        /**
         * -1 means no task id has been seen for this URI yet.
         */
        var taskId = -1

        init {
            helper.prepare(this)
        }

        override fun onPrepared(helper: DownloadHelper?) {
            RXLogUtil.d("helper onPrepared")
            startDownloadService()
        }

        override fun onPrepareError(helper: DownloadHelper?, e: IOException?) {
            RXLogUtil.d("helper onPrepareError ${e?.message}")
            pendingDownloads.remove(uri)
            timer?.cancel()
            callback(false, "load fail")
        }

        private fun startDownloadService() {
            // The URI string's UTF-8 bytes become the action's custom data, and the empty key list
            // selects no tracks, as a progressive stream has none to choose.
            val downloadAction = helper.getDownloadAction(Util.getUtf8Bytes(uri.toString()), emptyList())
            DownloadService.startWithAction(
                context, RoulaxVideoDownloadService::class.java, downloadAction
            )
        }
    }

    /**
     * With the default percent of 20, success is reported once the manager shows at least 20
     * percent downloaded.
     */
    fun startDownload(context: Context, path: String, percent: Int = 20,
                      callback: (Boolean, String) -> Unit) {
        // A cached URL is answered synchronously on the caller's thread, with no download and no
        // timer.
        if (DownloadComponents.isCached(context, path)) {
            callback(true, "")
            return
        }
        val uri = Uri.parse(path)
        val pending = PendingDownload(context, uri, callback)
        pendingDownloads[uri] = pending
        // CountDownTimer binds to the looper of the thread that creates it, so building it inside
        // this post makes its ticks run on looperThread.
        Handler(looperThread.looper).post {
            // The identity check skips the timer if the download already finished or was replaced
            // for the same URI before the post ran.
            if (pendingDownloads[uri] === pending)
                DownloadPollTimer(uri, context, percent, callback).also { pending.timer = it }.start()
        }
    }

    /**
     * 20000 ms with a 500 ms interval gives roughly 40 progress checks before onFinish.
     */
    private inner class DownloadPollTimer(private val uri: Uri, private val context: Context,
                          private val percent: Int, private val callback: (Boolean, String)->Unit
    ): CountDownTimer(20000L,
          500L) {

        override fun onTick(millisUntilFinished: Long) {
            RXLogUtil.d("timer on tick")
            pendingDownloads[uri]?.let {
                if (hasReachedPercent(context, it.taskId, percent)) {
                    if (pendingDownloads.remove(uri) != null) callback(true, "")
                    cancel()
                }
            }
        }

        override fun onFinish() {
            pendingDownloads.remove(uri)?.let {
                // One last check after 20 seconds decides between success and "timeout".
                val success = hasReachedPercent(context, it.taskId, percent)
                callback(success, if (success) "" else "timeout")
            } ?: callback(false, "timeout")
        }
    }

    private fun hasReachedPercent(context: Context, taskId: Int, percent: Int): Boolean {
        // Without a task id, or when the manager has no state for it, progress counts as not
        // reached; otherwise e.g. 25.3 >= 20 is true.
        if (taskId == -1) return false
        val state = DownloadComponents.getDownloadManager(context).getTaskState(taskId)
        return state?.let {
            RXLogUtil.d("check percent ${it.downloadPercentage}")
            it.downloadPercentage >= percent
        }?: false
    }
}
