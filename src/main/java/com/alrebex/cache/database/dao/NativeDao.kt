/*
 * Reads, inserts and deletes OfferNative rows through the BaseDao select, insert and delete
 * helpers. Each key array lists its values in the same order as the @Parameter-annotated
 * arguments. Lookups return one row for an offer and unit, every row for a unit, or the whole
 * table. Writes add a row or remove one by unique_id.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferNative
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class NativeDao(db: FreezaDatabase) : BaseDao(db) {

    fun getNativeOffer(
        @Parameter(columnName = "offer_id") pOfferId: String, @Parameter(columnName = "unit_id") pUnitId: String
    ): OfferNative? {
        val list: List<OfferNative?> =
            select(OfferNative::class.java, { arrayOf(pOfferId, pUnitId) }, null, null, 1)
        if (list.isNotEmpty()) {
            return list[0]
        }
        return null
    }

    fun getNativeByUnitId(@Parameter(columnName = "unit_id") pUnitId: String): List<OfferNative>? {
        val list: List<OfferNative> = select(
            OfferNative::class.java, { arrayOf(pUnitId) }, { arrayOf("=") }, "cache_time DESC", null
        )
        // Callers get null rather than an empty list when the unit has no rows, so they must
        // null-check the result.
        return if (list.isEmpty()) null else list
    }

    fun getAllNative(): List<OfferNative> {
        return select(OfferNative::class.java, null, null, null, null)
    }

    // Inserts without checking for an existing row.
    fun updateOrAddNative(
        pOfferNative: OfferNative, @Parameter(columnName = "offer_id") offerId: String = pOfferNative.offerId, @Parameter(
            columnName = "unit_id") unitId: String = pOfferNative.unitId
    ) {
        insert(pOfferNative)
    }

    fun deleteNative(@Parameter(columnName = "unique_id") pUniqueId: String): Boolean {
        // The helper's returned count becomes a flag that is true only when at least one row was
        // removed.
        return delete(OfferNative::class.java, { arrayOf(pUniqueId) }, null) > 0
    }

}
