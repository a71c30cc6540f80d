/*
 * Forwards splash offers to a SplashDao fetched from AppDatabase on first use; both lookups take a
 * Setting and leave the choice of offer to the DAO.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.AppDatabase
import com.alrebex.cache.database.dao.SplashDao
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.entity.Setting

object SplashRepository {

    private val splashDao: SplashDao = AppDatabase.getInstance().splashDao()

    fun addOrUpdateOffer(offerSplash: OfferSplash){
        return splashDao.addOrUpdateOffer(offerSplash)
    }

    /**
     * Returns null when the DAO picks no offer to show for unitId.
     */
    fun getShowOfferByUnitId(setting: Setting, unitId: String): OfferSplash? =
        splashDao.getShowOfferByUnitId(setting, unitId)

    fun deleteOfferByOfferId(offerId: String, unitId: String) {
        return splashDao.deleteOfferByOfferId(offerId, unitId)
    }

    fun getEffectiveOfferByUnitId(setting: Setting, unitId: String): OfferSplash? =
        splashDao.getEffectiveOfferByUnitId(setting, unitId)
}
