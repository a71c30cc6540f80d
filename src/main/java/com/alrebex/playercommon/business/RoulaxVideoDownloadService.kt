/*
 * Download service for videos that takes its DownloadManager from DownloadComponents. On API 21
 * and above it uses a PlatformScheduler with job ID 1; below that it has no scheduler.
 */
package com.alrebex.playercommon.business

import com.alrebex.playercommon.exoplayer2.offline.DownloadManager
import com.alrebex.playercommon.exoplayer2.offline.DownloadService
import com.alrebex.playercommon.exoplayer2.scheduler.PlatformScheduler
import com.alrebex.playercommon.exoplayer2.scheduler.Scheduler
import com.alrebex.playercommon.exoplayer2.util.Util

class RoulaxVideoDownloadService : DownloadService() {
    override fun getDownloadManager(): DownloadManager {
        return DownloadComponents.getDownloadManager(this)
    }

    override fun getScheduler(): Scheduler? {
        return if (Util.SDK_INT >= 21) PlatformScheduler(this, 1) else null
    }
}
