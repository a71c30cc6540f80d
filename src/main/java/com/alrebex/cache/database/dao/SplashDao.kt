/*
 * Stores splash offers and finds them per ad unit, with each method's @Parameter annotations
 * naming the offer_id, unit_id or cache_time column its argument filters on. addOrUpdateOffer
 * first runs the private offer-and-unit lookup, then inserts or updates on that same key pair. The
 * two getters read by unit, newest cache_time first, and only getEffectiveOfferByUnitId drops rows
 * older than the configured cache age.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.entity.Setting
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class SplashDao(db: FreezaDatabase) : BaseDao(db) {

    private fun findByOfferAndUnit(
        @Parameter(columnName = "offer_id") offerId: String,
        @Parameter(columnName = "unit_id") unitId: String,
    ): List<OfferSplash> {
        return select(OfferSplash::class.java, { arrayOf(offerId, unitId) }, null, null, null)
    }

    fun addOrUpdateOffer(
        offerSplash: OfferSplash,
        @Parameter(columnName = "offer_id") offerId: String = offerSplash.offerId,
        @Parameter(columnName = "unit_id") unitId: String = offerSplash.unitId,
    ) {
        // Passing offerId or unitId explicitly keys both the lookup and the update on them, while
        // offerSplash still supplies the stored values.
        val idList = findByOfferAndUnit(offerId, unitId)
        if (idList.isEmpty()) {
            insert(offerSplash)
        } else {
            update(offerSplash, { arrayOf(offerId, unitId) }, null)
        }
    }

    fun deleteOfferByOfferId(
        @Parameter(columnName = "offer_id") offerId: String,
        @Parameter(columnName = "unit_id") unitId: String
    ) {
        delete(OfferSplash::class.java, { arrayOf(offerId, unitId) }, null)
    }

    /**
     * cacheTime defaults to now minus adCacheTime seconds: with adCacheTime 300 and now at
     * 1,000,000 ms it is 700,000, so only rows cached after that moment qualify.
     */
    fun getEffectiveOfferByUnitId(
        setting: Setting,
        @Parameter(columnName = "unit_id") unitId: String,
        @Parameter(columnName = "cache_time") cacheTime: Long = System.currentTimeMillis() - setting.adCacheTime * 1000L
    ): OfferSplash? {
        // unit_id = unitId, cache_time > cacheTime; newest first, at most one row
        val list = select(
            OfferSplash::class.java,
            { arrayOf<Any>(unitId, cacheTime) },
            { arrayOf("=", ">") },
            "cache_time DESC",
            1
        )
        return if (list.isNotEmpty()) list[0] else null
    }

    fun getShowOfferByUnitId(
        setting: Setting,
        @Parameter(columnName = "unit_id") unitId: String
    ): OfferSplash? {
        // Applies no age limit, so an expired offer is still returned.
        val list = select(OfferSplash::class.java, { arrayOf(unitId) }, null, "cache_time DESC", null)
        return if (list.isNotEmpty()) list[0] else null
    }
}
