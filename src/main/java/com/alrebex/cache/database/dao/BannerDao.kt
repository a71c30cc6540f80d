package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferBanner
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class BannerDao(db: FreezaDatabase) : BaseDao(db) {

    fun getBannerOffer(
        @Parameter(columnName = "offer_id") pOfferId: String, @Parameter(columnName = "unit_id") pUnitId: String
    ): OfferBanner? {
        val list: List<OfferBanner> =
            select(OfferBanner::class.java, { arrayOf(pOfferId, pUnitId) }, null, null, 1)
        return if (list.isNotEmpty()) list[0] else null
    }

    fun getBannerByUnitId(@Parameter(columnName = "unit_id") pUnitId: String): OfferBanner? {
        val list: List<OfferBanner> = select(
            OfferBanner::class.java, { arrayOf(pUnitId) }, { arrayOf("=") }, "cache_time DESC", null
        )
        return if (list.isNotEmpty()) list[0] else null
    }

    fun getAllBanner(): List<OfferBanner> {
        return select(OfferBanner::class.java, null, null, null, null)
    }

    fun updateOrAddBanner(
        pOfferBanner: OfferBanner,
        @Parameter(columnName = "offer_id") offerId: String = pOfferBanner.offerId,
        @Parameter(columnName = "unit_id") unitId: String = pOfferBanner.unitId
    ) {
        if (getBannerOffer(offerId, unitId) == null) {
            insert(pOfferBanner)
        } else {
            update(pOfferBanner, { arrayOf(offerId, unitId) }, null)
        }
    }

    fun deleteBanner(
        @Parameter(columnName = "offer_id") pOfferId: String, @Parameter(columnName = "unit_id") pUnitId: String
    ): Boolean {
        return delete(OfferBanner::class.java, { arrayOf(pOfferId, pUnitId) }, null) > 0
    }
}
