/*
 * Stores and reads OfferFlowIcon rows through the BaseDao insert, select and update calls. Each
 * method passes its @Parameter-annotated arguments as a positional value array whose order follows
 * the annotated parameters. addOrUpdateOffer uses the private selectByOfferAndUnit lookup to
 * choose between inserting and updating.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.cache.database.entity.Setting
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class FlowIconDao(db: FreezaDatabase): BaseDao(db) {

    /**
     * 添加一条新的Offer数据，并返回插入的数据
     */
    fun addOfferAndGet(
        offerFlowIcon: OfferFlowIcon,
        @Parameter(columnName = "unit_id") unitId: String = offerFlowIcon.unitId,
        @Parameter(columnName = "offer_id") offerId: String = offerFlowIcon.offerId,
        @Parameter(columnName = "cache_time") cacheTime: Long = offerFlowIcon.cacheTime
    ): OfferFlowIcon {
        // The row is written first so the select below can read back the stored copy, filtered on
        // unitId, offerId and cacheTime in that order, with no sort or operator list given.
        insert(offerFlowIcon)
        val results =
            select<OfferFlowIcon>(
                orderBy = null,
                selectionOperatorGetter = null,
                selectionArgsGetter =
                { arrayOf(unitId, offerId, cacheTime) },
                limit = 1,
            )
        // If nothing is read back, the caller gets the object it passed in.
        return if (results.isNotEmpty()) {
            results[0]
        } else {
            offerFlowIcon
        }
    }

    /**
     * 添加或更新offer数据,判断条件：offerId，unitId相同
     */
    fun addOrUpdateOffer(
        offerFlowIcon: OfferFlowIcon,
        @Parameter(columnName = "offer_id") offerId: String = offerFlowIcon.offerId,
        @Parameter(columnName = "unit_id") unitId: String = offerFlowIcon.unitId
    ) {
        val offerList = selectByOfferAndUnit(offerId, unitId)
        // The offerId and unitId pair decides the branch: no match inserts, and a match updates by
        // that same pair.
        if (offerList.isEmpty()) {
            insert(offerFlowIcon)
        } else {
            update(offerFlowIcon, { arrayOf(offerId, unitId) })
        }
    }

    /**
     * 根据条件从数据库选择有效数据，有效数据返回1个或者0个
     */
    fun getEffectiveOfferByUnitId(
        setting: Setting,
        @Parameter(columnName = "unit_id") unitId: String,
        @Parameter(columnName = "cache_time") cacheTime: Long = System.currentTimeMillis() - (setting.adCacheTime * 1000),
        @Parameter(columnName = "click_counts") clickCount: Int = 1
    ): OfferFlowIcon? {
        // Operators pair by position with values: unit_id equal, cache_time after the cutoff,
        // click_counts below clickCount; the newest row wins. Example: adCacheTime 600 gives a
        // cutoff of now minus 600000 ms, so only rows cached in the last ten minutes with
        // click_counts under 1 qualify.
        val list = select<OfferFlowIcon>(
            orderBy = "cache_time DESC",
            selectionOperatorGetter = { arrayOf("=", ">", "<") },
            selectionArgsGetter = { arrayOf(unitId, cacheTime, clickCount) },
            limit = 1
        )
        return if(list.isNotEmpty()) {
            list[0]
        } else {
            null
        }

    }

    fun updateOfferById(
        offerFlowIcon: OfferFlowIcon,
        @Parameter(columnName = "id") id: Int = offerFlowIcon.id
    ) {
        // Only the id value keys this update.
        update(offerFlowIcon, { arrayOf(id) })
    }

    /**
     * 根据OfferId和UnitId查找数据库中存在该条数据
     */
    private fun selectByOfferAndUnit(
        @Parameter(columnName = "offer_id") offerId: String,
        @Parameter(columnName = "unit_id") unitId: String
    ): List<OfferFlowIcon> {
        return select(
            selectionArgsGetter = { arrayOf(offerId, unitId) }
        )
    }
}
