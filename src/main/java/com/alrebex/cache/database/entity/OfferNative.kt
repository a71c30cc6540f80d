/*
 * A native offer entity in rx_offer_native, keyed by uniqueId, with cache-age and completeness
 * checks on fields inherited from OfferBase.
 */
package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import org.json.JSONObject

@Entity(tableName = "rx_offer_native")
class OfferNative(

    @ColumnInfo(name = "unique_id") // offer 唯一ID
    val uniqueId: String

) : OfferBase() {

    override fun parseJson(json: JSONObject) {
    }

    /**
     * 检查 Offer 是否缓存有效。
     *
     * 检查缓存时间是否在有效期内（pCacheDuration 单位为秒）。
     *
     * @return Boolean 如果缓存有效返回 true，否则返回 false。
     */
    fun isCacheValid(pCacheDuration: Long): Boolean {
        // Compares the age in milliseconds with the duration converted from seconds: a duration of
        // 60 gives 60000 ms, so an offer cached 61 s ago is stale, and an age of exactly 60000 ms
        // also counts as expired.
        return (System.currentTimeMillis() - cacheTime) < (pCacheDuration * 1000L)
    }

    fun isParamsValid() : Boolean{
        // The offer is usable only when both the image and the click URL are non-empty.
        return image.isNotEmpty() && clickUrl.isNotEmpty()
    }

}
