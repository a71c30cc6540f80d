/*
 * Caches OfferInterstitial rows keyed by unit_id and offer_id through BaseDao. cacheInterstitial
 * inserts or updates depending on what getByOffer finds, removeCache deletes by the same pair, and
 * getInterstitialByUnitId fetches one row for a unit.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferInterstitial
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class InterstitialDao(db: FreezaDatabase) : BaseDao(db) {
    fun getByOffer(
        offer: OfferInterstitial,
        @Parameter(columnName = "unit_id") unitId: String = offer.unitId,
        @Parameter(columnName = "offer_id") offerId: String = offer.offerId
    ): OfferInterstitial? {
        val results = select<OfferInterstitial>(
            selectionArgsGetter = { arrayOf(unitId, offerId) },
            limit = 1
        )
        if (results.isEmpty()) {
            return null
        } else {
            return results[0]
        }
    }

    fun cacheInterstitial(
        inter: OfferInterstitial,
        @Parameter(columnName = "unit_id") unitId: String = inter.unitId,
        @Parameter(columnName = "offer_id") offerId: String = inter.offerId
    ) {
        // The existence check reads unitId and offerId from inter itself, while the update below
        // is keyed by the unitId and offerId arguments; with the defaults both are the same pair.
        val result = getByOffer(inter)
        if (result == null) {
            insert(inter)
        } else {
            update(inter, { arrayOf(unitId, offerId) })
        }
    }

    fun removeCache(
        @Parameter(columnName = "unit_id") unitId: String,
        @Parameter(columnName = "offer_id") offerId: String
    ) {
        delete<OfferInterstitial>(selectionArgsGetter = { arrayOf(unitId, offerId) })
    }

    fun getInterstitialByUnitId(@Parameter(columnName = "unit_id") unitId: String?): OfferInterstitial? {
        // A null unitId returns null without querying.
        unitId ?: return null
        // Only one row is read, and no sort order is given.
        val results = select<OfferInterstitial>(
            selectionArgsGetter = { arrayOf(unitId) },
            limit = 1
        )
        if (results.isEmpty()) {
            return null
        } else {
            return results[0]
        }
    }

}
