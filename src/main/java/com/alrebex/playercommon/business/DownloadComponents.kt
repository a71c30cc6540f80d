/*
 * Lazily builds one shared set of offline-download objects and keeps them for the life of the
 * process. These are a root folder, an LRU-evicted SimpleCache capped at 50 MiB, an HTTP data
 * source factory, a cache-backed data source factory and a DownloadManager with a
 * DownloadTaskTracker listening to it. Each getter builds its object on the first call and then
 * returns the stored one, ignoring later contexts. Building the cache factory or manager first
 * builds the cache, which first resolves the root folder, so the first context passed decides
 * where everything lives.
 */
package com.alrebex.playercommon.business

import android.content.Context
import com.alrebex.playercommon.exoplayer2.offline.DownloadManager
import com.alrebex.playercommon.exoplayer2.offline.ProgressiveDownloadAction
import com.alrebex.playercommon.exoplayer2.upstream.DefaultDataSourceFactory
import com.alrebex.playercommon.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.alrebex.playercommon.exoplayer2.upstream.cache.Cache
import com.alrebex.playercommon.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.alrebex.playercommon.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.alrebex.playercommon.exoplayer2.upstream.cache.SimpleCache
import com.alrebex.playercommon.exoplayer2.util.Util
import java.io.File

object DownloadComponents {

    private const val rootDirName = "acme_exo"
    private const val cacheDirName = "cache"
    private const val actionsDirName = "actions"

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the size beyond which the evictor drops the least
     * recently used cached content.
     */
    private const val cacheMaxBytes: Long = 50L * 1024 * 1024

    /**
     * Each of these stays null until its getter or initDownloadManager first fills it, and is then
     * reused.
     */
    private var rootDir: File? = null
    private var cache: Cache? = null
    private var httpDataSourceFactory: DefaultHttpDataSourceFactory? = null
    private var cacheDataSourceFactory: CacheDataSourceFactory? = null
    private var downloadManager: DownloadManager? = null
    private var downloadListener: DownloadTaskTracker? = null

    private fun getRootDir(context: Context): File {
        if (rootDir == null) {
            // getExternalFilesDir returns null when external storage is unavailable; the code then
            // falls back to a folder of the same name under internal filesDir.
            rootDir = context.getExternalFilesDir(rootDirName) ?: run {
                File(context.filesDir, rootDirName)
            }
        }
        return rootDir!!
    }

    private fun getCache(context: Context): Cache {
        if (cache == null) {
            // SimpleCache expects to be the only instance using its folder, so it is created once
            // under the root's cache folder and shared by reads and downloads.
            cache = SimpleCache(
                    File(getRootDir(context), cacheDirName),
                    LeastRecentlyUsedCacheEvictor(cacheMaxBytes)
            )
        }
        return cache!!
    }

    private fun getHttpDataSourceFactory(context: Context): DefaultHttpDataSourceFactory {
        if (httpDataSourceFactory == null) {
            httpDataSourceFactory = DefaultHttpDataSourceFactory(Util.getUserAgent(context, "Acme"))
        }
        return httpDataSourceFactory!!
    }

    private fun initDownloadManager(context: Context) {
        if (downloadManager == null) {
            // The listener is created together with the manager, so getDownloadListener hands out
            // the very tracker that receives this manager's task events.
            downloadListener = DownloadTaskTracker()
            // Pending actions are stored in the root's actions folder and read back with the
            // progressive deserializer, so only progressive actions can be restored.
            downloadManager = DownloadManager(
                    getCache(context),
                    getCacheDataSourceFactory(context),
                    File(getRootDir(context), actionsDirName),
                    ProgressiveDownloadAction.DESERIALIZER
            ).apply {
                addListener(downloadListener!!)
            }
        }
    }

    fun getCacheDataSourceFactory(context: Context): CacheDataSourceFactory {
        if (cacheDataSourceFactory == null) {
            // Reads hit the shared cache first; misses go through DefaultDataSourceFactory with no
            // transfer listener, which uses the HTTP factory for network URIs.
            cacheDataSourceFactory = CacheDataSourceFactory(
                    getCache(context),
                    DefaultDataSourceFactory(context, null, getHttpDataSourceFactory(context))
            )
        }
        return cacheDataSourceFactory!!
    }

    fun getDownloadManager(context: Context): DownloadManager {
        initDownloadManager(context)
        return downloadManager!!
    }

    fun getDownloadListener(context: Context): DownloadTaskTracker {
        initDownloadManager(context)
        return downloadListener!!
    }

    /**
     * Keys are compared as exact strings, and a key exists as soon as any part of that URL is
     * cached, not only when the whole file is.
     */
    fun isCached(context: Context, url: String): Boolean  {
        return getCache(context).keys.contains(url)
    }
}
