/*
 * Holds tracking URLs read from JSON and sends them as playback events happen. fromJson fills two
 * plain URL lists, "video_close" and "video_loaded", and a list of rate/url pairs from
 * "play_percentage" that is kept sorted by ascending rate. The close and loaded URLs are sent on
 * every matching call. Each progress URL is sent at most once because it is removed when fired. A
 * JSONException stops parsing and returns whatever lists were filled so far.
 */
package com.alrebex.playercommon.business

import com.alrebex.rcommonlib.utils.RXLogUtil
import com.alrebex.utils.RequestSender
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PlayProgressTracker {

    data class VideoProgress(val rate: Int, val url: String)

    companion object {
        fun fromJson(json: String): PlayProgressTracker {
            val videoTrack = PlayProgressTracker()
            try {
                val root = JSONObject(json)
                // optJSONArray yields null for a missing key, leaving that list empty.
                root.optJSONArray("video_close")?.let {
                    for (i in 0 until it.length()) {
                        videoTrack.videoCloseUrls.add(it.getString(i))
                    }
                }
                root.optJSONArray("video_loaded")?.let {
                    for (i in 0 until it.length()) {
                        videoTrack.videoLoadedUrls.add(it.getString(i))
                    }
                }
                root.optJSONArray("play_percentage")?.let {
                    for (i in 0 until it.length()) {
                        val info = it.optJSONObject(i)
                        // A missing rate reads as 0 and a missing url as the empty string.
                        videoTrack.playPercentages.add(VideoProgress(info.optInt("rate"), info.optString("url")))
                        if (videoTrack.playPercentages.size > 1) {
                            // Sorting after each add keeps the lowest rate first, which
                            // reportPlayProgress relies on to fire thresholds in order.
                            videoTrack.playPercentages.sortWith(RateComparator())
                        }
                    }
                }
            } catch (e: JSONException) {

            }
            return videoTrack
        }
        class RateComparator: Comparator<VideoProgress> {
            override fun compare(o1: VideoProgress, o2: VideoProgress): Int {
                return compareValues(o1.rate, o2.rate)
            }
        }
    }

    private var playPercentages = mutableListOf<VideoProgress>()
    private val videoCloseUrls = mutableListOf<String>()
    private val videoLoadedUrls = mutableListOf<String>()

    override fun toString(): String {
        return "playPercent: $playPercentages, videoLoaded: $videoLoadedUrls, videoClose: $videoCloseUrls"
    }

    /**
     * Nothing is removed here, so each call sends every close URL again.
     */
    fun reportVideoClose() {
        for (it in videoCloseUrls) {
            RXLogUtil.d("on video track close $it")
            RequestSender.fetch(it)
        }
    }

    fun reportVideoLoaded() {
        for (it in videoLoadedUrls) {
            RXLogUtil.d("on video track loaded $it")
            RequestSender.fetch(it)
        }
    }

    fun reportPlayProgress(progress: Int) {
        // Only the lowest-rate entry at or below progress is sent per call: with rates 25, 50 and
        // 75 and progress 60, one call sends 25, the next sends 50, and 75 waits until progress
        // reaches 75.
        playPercentages.find(predicate = {
            progress >= it.rate
        }).also {
            if (it != null && playPercentages.remove(it)) {
                RXLogUtil.d("on video track progress $it")
                RequestSender.fetch(it.url)
            }
        }
    }

}
