/*
 * Passes ICA offer reads and writes straight to an IcaDao fetched from AppDatabase on first use,
 * with offers addressed by offer id.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.AppDatabase
import com.alrebex.cache.database.dao.IcaDao
import com.alrebex.cache.database.entity.OfferICA

object IcaRepository {

    private val icaDao: IcaDao = AppDatabase.getInstance().icaDao()

    fun addOfferIca(offerICA: OfferICA) {
        return icaDao.addOfferIca(offerICA)
    }

    fun getOfferIcaByOfferId(offerId: String): OfferICA? {
        return icaDao.getOfferIcaByOfferId(offerId)
    }

    fun deleteOfferIcaByOfferId(offerId: String) {
        return icaDao.deleteOfferIcaByOfferId(offerId)
    }

    fun updateOfferIcaByOfferId(offerICA: OfferICA) {
        return icaDao.updateOfferIcaByOfferId(offerICA)
    }

    /**
     * The DAO decides which offers count as invalid; this method adds no filtering of its own.
     */
    fun getInvalidOfferIcaAll(): List<OfferICA> {
        return icaDao.getInvalidOfferIcaAll()
    }
}
