/*
 * Passes native offers to a NativeDao fetched from AppDatabase on first use; deletion uses a
 * unique id, while reads use unit id or offer id plus unit id.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.AppDatabase
import com.alrebex.cache.database.dao.NativeDao
import com.alrebex.cache.database.entity.OfferNative

object NativeRepository {
    private val nativeDao: NativeDao = AppDatabase.getInstance().nativeDao()

    fun deleteNative(pUniqueId: String): Boolean = nativeDao.deleteNative(pUniqueId)

    /**
     * A unit can map to a list of offers, and the result may be null rather than empty.
     */
    fun getNativeByUnitId(pUnitId: String): List<OfferNative>? = nativeDao.getNativeByUnitId(pUnitId)

    fun getAllNatives(): List<OfferNative> = nativeDao.getAllNative()

    fun getNativeOffer(pOfferId: String, pUnitId: String): OfferNative? =
        nativeDao.getNativeOffer(pOfferId, pUnitId)

    fun saveNative(pOfferNative: OfferNative) {
        nativeDao.updateOrAddNative(pOfferNative)
    }

}
