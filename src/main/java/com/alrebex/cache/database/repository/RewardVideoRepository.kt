/*
 * Caches and removes reward video offers through a RewardVideoDao fetched from AppDatabase, and
 * accepts any OfferBase for writes.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.AppDatabase
import com.alrebex.cache.database.dao.RewardVideoDao
import com.alrebex.cache.database.entity.OfferBase
import com.alrebex.cache.database.entity.OfferRewardVideo

object RewardVideoRepository {
    private val rewardVideoDao: RewardVideoDao = AppDatabase.getInstance().rewardVideoDao()

    fun cacheRewardVideo(video: OfferBase) {
        rewardVideoDao.cacheRewardVideo(video)
    }

    /**
     * A null input skips the DAO and returns null; otherwise unitId and offerId select the entry
     * to remove.
     */
    fun removeCache(offer: OfferBase?) = offer?.let {
        rewardVideoDao.removeCache(it.unitId, it.offerId)
    }

    fun getRewardVideoByUnitId(unitId: String?): OfferRewardVideo? =
        rewardVideoDao.getRewardVideoByUnitId(unitId)
}
