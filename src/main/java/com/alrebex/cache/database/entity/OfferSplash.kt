/*
 * A splash ad entity for rx_offer_splash, created through build. build takes the first object of a
 * JSON array, sets unitId and fills the remaining fields with the inherited fromJson. Any parse
 * failure or a missing image gives null instead of an exception.
 */
package com.alrebex.cache.database.entity

import android.text.TextUtils
import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import com.alrebex.rcommonlib.freeza.annotation.PrimaryKey
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Entity(tableName = "rx_offer_splash")
class OfferSplash : OfferBase() {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0
        /**
         * Only the class itself can change the key.
         */
        private set

    companion object {
        /**
         * 根据 Unit ID 和 JSON 字符串构建 OfferSplash 对象。
         * @param pUnitId 广告单元 ID。
         * @param json 包含广告信息的 JSON 字符串。
         * @return 返回构建的 OfferSplash 对象，如果构建失败则返回 null。
         */
        fun build(pUnitId: String, json: String): OfferSplash? {
            return try {
                val jsonArray = JSONArray(json)
                // An empty array returns null before any object is read.
                if (jsonArray.length() <= 0) {
                    return null
                }
                // If the first element is not an object, optJSONObject returns null, which fails
                // the non-null type; the catch below handles it.
                val jsonObject: JSONObject = jsonArray.optJSONObject(0)

                val offerSplash = OfferSplash().apply {
                    unitId = pUnitId
                    fromJson(jsonObject)
                }

                if (TextUtils.isEmpty(offerSplash.image)) {
                    // The throw sends image-less offers down the same catch path, so callers get
                    // null.
                    throw JSONException("Ad info image list is empty.")
                }
                offerSplash
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    override fun parseJson(json: JSONObject) {
    }

    override fun getPreloadImageUrl(): String? {
        // An empty image becomes null.
        return if (!TextUtils.isEmpty(image)) image else null
    }
}
