/*
 * Caches reward-video offers per unit and offer. cacheRewardVideo works as an upsert: it looks the
 * pair up with getByOffer, then updates the found row or inserts a new one. Lookups take either an
 * OfferBase, whose unitId and offerId fill the default key arguments, or a unit id alone.
 * removeCache deletes by the same unit and offer pair.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class RewardVideoDao(db: FreezaDatabase) : BaseDao(db) {

    fun getByOffer(offer: OfferBase, @Parameter(columnName = "unit_id") unitId: String = offer.unitId, @Parameter(
        columnName = "offer_id") offerId: String = offer.offerId): OfferRewardVideo? {
        val list: List<OfferRewardVideo?> =
            select(OfferRewardVideo::class.java, { arrayOf(unitId, offerId) }, null, null, 1)
        return if (list.isNotEmpty()) list[0] else null
    }

    fun getRewardVideoByUnitId(@Parameter(columnName = "unit_id") unitId: String?): OfferRewardVideo? {
        // A null unit id returns null at once, without running a query.
        return if (unitId == null) null else {
            val list: List<OfferRewardVideo> =
                select(OfferRewardVideo::class.java, { arrayOf(unitId) }, null, null, 1)
            if (list.isNotEmpty()) list[0] else null
        }
    }

    fun cacheRewardVideo(
        video: OfferBase, @Parameter(columnName = "unit_id") unitId: String = video.unitId, @Parameter(
            columnName = "offer_id") offerId: String = video.offerId
    ) {
        // getByOffer is called with only the offer, so the check uses the offer's own keys even if
        // other unitId or offerId arguments were passed. The update still matches on those
        // arguments.
        val baseOffer = getByOffer(video)
        if (baseOffer != null) {
            update(video, { arrayOf(unitId, offerId) }, null)
        } else {
            insert(video)
        }
    }

    fun removeCache(@Parameter(columnName = "unit_id") unitId: String, @Parameter(columnName = "offer_id") offerId: String) {
        // The delete count is discarded, so callers cannot tell whether a row existed.
        delete(OfferRewardVideo::class.java, { arrayOf(unitId, offerId) }, null)
    }

}
