/*
 * Reads, inserts, updates and deletes OfferICA rows keyed by offer_id or filtered on invalid_time
 * through BaseDao, passing annotated arguments as positional query values; the single lookup
 * returns the first row or null.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferICA
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class IcaDao(db: FreezaDatabase): BaseDao(db) {
    fun getOfferIcaByOfferId(@Parameter(columnName = "offer_id") offerId: String): OfferICA? {
        // With limit 1, at most one matching row comes back.
        val results = select<OfferICA>(
            selectionArgsGetter = { arrayOf(offerId) }, limit = 1
        )
        return if(results.isNotEmpty()) {
            results[0]
        } else {
            null
        }
    }

    /**
     * Returns every row whose invalid_time is later than the given time, which defaults to the
     * current time in milliseconds.
     */
    fun getInvalidOfferIcaAll(@Parameter(columnName = "invalid_time") invalidCacheTime: Long = System.currentTimeMillis()): List<OfferICA> {
        return select(
            selectionOperatorGetter = { arrayOf(">") },
            selectionArgsGetter = { arrayOf(invalidCacheTime) }
        )
    }

    fun updateOfferIcaByOfferId(offerICA: OfferICA, @Parameter(columnName = "offer_id") offerId: String = offerICA.offerId) {
        update(offerICA, { arrayOf(offerId) })
    }

    fun deleteOfferIcaByOfferId(@Parameter(columnName = "offer_id") offerId: String) {
        delete<OfferICA>(selectionArgsGetter = { arrayOf(offerId) })
    }

    fun addOfferIca(offerICA: OfferICA) {
        insert(offerICA)
    }

    /**
     * With the default of 0, this returns each row whose invalid_time is not 0.
     */
    fun getRemoveAdsOffer(@Parameter(columnName = "invalid_time") invalidTime: Long = 0): List<OfferICA> {
        return select(
            selectionOperatorGetter = { arrayOf("!=") },
            selectionArgsGetter = { arrayOf(invalidTime) }
        )
    }
}
