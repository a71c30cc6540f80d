/*
 * Banner offer entity that adds an adm column to the shared offer fields.
 */
package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import org.json.JSONException
import org.json.JSONObject

@Entity(tableName = "rx_offer_banner")
data class OfferBanner(
    @ColumnInfo(name = "adm")
    var adm: String = "",
) : OfferBase() {

    /**
     * cacheTime is in ms and the duration in seconds: a duration of 60 keeps the offer valid for
     * 60,000 ms.
     */
    fun isCacheValid(pCacheDuration: Long): Boolean {
        return System.currentTimeMillis() - cacheTime < pCacheDuration * 1000
    }

    /**
     * A non-empty adm suffices alone; otherwise offerId, image and clickUrl are all needed.
     */
    fun isParamsValid(): Boolean {
        return if (adm.isEmpty()) {
            return offerId.isNotEmpty() && image.isNotEmpty() && clickUrl.isNotEmpty()
        } else {
            true
        }
    }

    override fun parseJson(json: JSONObject) {
        try {
            adm = json.getString("adm")
        } catch (e: JSONException) {
        }
    }
}
