/*
 * Forwards native icon offers to a NativeIconDao fetched from AppDatabase on first use; entries
 * are keyed by offer id plus unit id, or read per unit.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.AppDatabase
import com.alrebex.cache.database.dao.NativeIconDao
import com.alrebex.cache.database.entity.OfferNativeIcon

object NativeIconRepository {
    private val nativeIconDao: NativeIconDao = AppDatabase.getInstance().nativeIconDao()

    /**
     * Returns the DAO's Boolean as is.
     */
    fun deleteNativeIcon(pOfferId: String, pUnitId: String): Boolean =
        nativeIconDao.deleteNativeIcon(pOfferId, pUnitId)

    fun getNativeIconOffer(pOfferId: String, pUnitId: String): OfferNativeIcon? =
        nativeIconDao.getNativeIconOffer(pOfferId, pUnitId)

    fun getAllNativeIcons(): List<OfferNativeIcon> =
        nativeIconDao.getAllNativeIcon()

    fun getNativeIconByUnitId(pUnitId: String): OfferNativeIcon? =
        nativeIconDao.getNativeIconByUnitId(pUnitId)

    /**
     * One call serves both new and existing icons, because it goes through the DAO's update-or-add
     * method.
     */
    fun saveNativeIcon(pOfferNativeIcon: OfferNativeIcon) {
        nativeIconDao.updateOrAddNativeIcon(pOfferNativeIcon)
    }

}
