/*
 * Keeps OfferNativeIcon rows keyed by offer_id and unit_id on top of BaseDao. The lookups, by both
 * keys or by unit alone, return the first matching row or null. The write path reads first, then
 * inserts a missing row or updates an existing one, so saving the same pair twice replaces the row
 * instead of adding a second one.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferNativeIcon
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class NativeIconDao(db: FreezaDatabase) : BaseDao(db) {

    fun getNativeIconOffer(
        @Parameter(columnName = "offer_id") pOfferId: String, @Parameter(columnName = "unit_id") pUnitId: String
    ): OfferNativeIcon? {
        val list: List<OfferNativeIcon> =
            select(OfferNativeIcon::class.java, { arrayOf(pOfferId, pUnitId) }, null, null, 1)
        if (list.isNotEmpty()) {
            return list[0]
        }
        return null
    }

    /**
     * Unlike the native list query, this keeps only the first element of the list requested with
     * cache_time DESC ordering and no limit.
     */
    fun getNativeIconByUnitId(@Parameter(columnName = "unit_id") pUnitId: String): OfferNativeIcon? {
        val list: List<OfferNativeIcon> = select(
            OfferNativeIcon::class.java, { arrayOf(pUnitId) }, { arrayOf("=") }, "cache_time DESC", null
        )
        if (list.isNotEmpty()) {
            return list[0]
        }
        return null
    }

    fun getAllNativeIcon(): List<OfferNativeIcon> {
        return select(OfferNativeIcon::class.java, null, null, null, null)
    }

    fun updateOrAddNativeIcon(
        pOfferNativeIcon: OfferNativeIcon,
        @Parameter(columnName = "offer_id") offerId: String = pOfferNativeIcon.offerId,
        @Parameter(columnName = "unit_id") unitId: String = pOfferNativeIcon.unitId
    ) {
        // The existence check reads the keys from the entity itself. The update below matches on
        // the offerId and unitId arguments, which equal those keys unless a caller passes others.
        val nativeIconOffer = getNativeIconOffer(pOfferNativeIcon.offerId, pOfferNativeIcon.unitId)
        if (nativeIconOffer == null) {
            insert(pOfferNativeIcon)
        } else {
            update(pOfferNativeIcon, { arrayOf(offerId, unitId) }, null)
        }
    }

    fun deleteNativeIcon(
        @Parameter(columnName = "offer_id") pOfferId: String, @Parameter(columnName = "unit_id") pUnitId: String
    ): Boolean {
        return delete(OfferNativeIcon::class.java, { arrayOf(pOfferId, pUnitId) }, null) > 0
    }

}
