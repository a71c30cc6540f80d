/*
 * Routes flow-icon offers to a FlowIconDao fetched from AppDatabase on first use; every method
 * passes straight through, with no caching.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.AppDatabase
import com.alrebex.cache.database.dao.FlowIconDao
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.cache.database.entity.Setting

object FlowIconRepository {

    private val flowIconDao: FlowIconDao = AppDatabase.getInstance().flowIconDao()

    /**
     * Returns the object the DAO hands back, which is not necessarily the argument itself.
     */
    fun addOfferAndGet(offerFlowIcon: OfferFlowIcon): OfferFlowIcon {
        return flowIconDao.addOfferAndGet(offerFlowIcon)
    }

    fun addOrUpdateOffer(offerFlowIcon: OfferFlowIcon) {
        flowIconDao.addOrUpdateOffer(offerFlowIcon)
    }
    fun updateOfferById(offerFlowIcon: OfferFlowIcon) {
        flowIconDao.updateOfferById(offerFlowIcon)
    }

    /**
     * Null when the DAO finds no offer for unitId under the given Setting.
     */
    fun getEffectiveOfferByUnitId(setting: Setting, unitId: String): OfferFlowIcon? =
        flowIconDao.getEffectiveOfferByUnitId(setting, unitId)
}
