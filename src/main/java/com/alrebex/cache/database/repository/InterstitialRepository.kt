/*
 * Stores and fetches interstitial offers through an InterstitialDao fetched from AppDatabase on
 * first use, looked up by unit id.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.AppDatabase
import com.alrebex.cache.database.dao.InterstitialDao
import com.alrebex.cache.database.entity.OfferInterstitial
import com.alrebex.cache.database.entity.OfferVideo

object InterstitialRepository {
    private val interstitialDao: InterstitialDao = AppDatabase.getInstance().interstitialDao()

    fun cacheInterstitial(inter: OfferInterstitial) {
        interstitialDao.cacheInterstitial(inter)
    }

    fun getInterstitialByUnitId(unitId: String?): OfferInterstitial? =
        interstitialDao.getInterstitialByUnitId(unitId)

    /**
     * A null offer skips the DAO and yields null; otherwise the offer's unitId and offerId choose
     * the cached entry to remove.
     */
    fun removeCache(offer: OfferVideo?) = offer?.let {
        interstitialDao.removeCache(it.unitId, it.offerId)
    }
}
