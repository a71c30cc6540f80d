/*
 * Forwards each banner call unchanged to a BannerDao that is fetched from AppDatabase the first
 * time this object is used, so callers share one access point to stored banner offers.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.AppDatabase
import com.alrebex.cache.database.dao.BannerDao
import com.alrebex.cache.database.entity.OfferBanner

object BannerRepository {
    private val bannerDao: BannerDao = AppDatabase.getInstance().bannerDao()

    /**
     * Returns the DAO's Boolean as is; the offer id and unit id together pick the banner.
     */
    fun deleteBanner(pOfferId: String, pUnitId: String): Boolean =
        bannerDao.deleteBanner(pOfferId, pUnitId)

    fun getBannerOffer(pOfferId: String, pUnitId: String): OfferBanner? =
        bannerDao.getBannerOffer(pOfferId, pUnitId)

    fun getAllBanners(): List<OfferBanner> = bannerDao.getAllBanner()

    fun getBannerByUnitId(pUnitId: String): OfferBanner? = bannerDao.getBannerByUnitId(pUnitId)

    fun saveBanner(pOfferBanner: OfferBanner) {
        bannerDao.updateOrAddBanner(pOfferBanner)
    }
}
