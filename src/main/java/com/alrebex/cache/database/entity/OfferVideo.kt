/*
 * An open base class for video offers that adds the video URL, tracking data and end-card fields,
 * all filled by parseJson from one JSON object.
 */
package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import org.json.JSONObject

open class OfferVideo : OfferBase() {

    @ColumnInfo(name = "end_card_id") // end card id
    var endCardId: Int = 0

    @ColumnInfo(name = "video_url") // 播放视频的URL
    var videoUrl: String = ""

    @ColumnInfo(name = "ad_tracking") // ad_tracking 埋点数据
    var adTracking: String = ""

    @ColumnInfo(name = "end_card") // end card url
    var endCard: String = ""

    @ColumnInfo(name = "end_card_cta") // end card cta
    var endCardCta: String = ""

    override fun parseJson(json: JSONObject){
        videoUrl = json.optString("video_url")
        // ad_tracking is stored as JSON text; it keeps its previous value when the key is absent
        // or is not an object.
        json.optJSONObject("ad_tracking")?.let { adTracking = it.toString() }
        endCard = json.optString("endcard")
        endCardId = json.optInt("endcard_id")
        // Interactive types 1 and 2 take their button text from endcard_cta; every other type
        // takes it from cta.
        if (interactiveType == 1 || interactiveType == 2) {
            endCardCta = json.optString("endcard_cta")
        } else {
            endCardCta = json.optString("cta")
        }
    }

}
