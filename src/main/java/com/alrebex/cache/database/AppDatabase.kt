package com.alrebex.cache.database

import com.alrebex.SdkHolder
import com.alrebex.cache.database.dao.BannerDao
import com.alrebex.cache.database.dao.FlowIconDao
import com.alrebex.cache.database.dao.IcaDao
import com.alrebex.cache.database.dao.InterstitialDao
import com.alrebex.cache.database.dao.NativeDao
import com.alrebex.cache.database.dao.NativeIconDao
import com.alrebex.cache.database.dao.RewardVideoDao
import com.alrebex.cache.database.dao.SettingDao
import com.alrebex.cache.database.dao.SplashDao
import com.alrebex.cache.database.dao.TemplateDao
import com.alrebex.cache.database.entity.OfferBanner
import com.alrebex.cache.database.entity.OfferFlowIcon
import com.alrebex.cache.database.entity.OfferICA
import com.alrebex.cache.database.entity.OfferInterstitial
import com.alrebex.cache.database.entity.OfferNative
import com.alrebex.cache.database.entity.OfferNativeIcon
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.cache.database.entity.OfferSplash
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.entity.Template
import com.alrebex.rcommonlib.freeza.Freeza
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import com.alrebex.rcommonlib.freeza.annotation.Database

@Database(
    entities = [OfferBanner::class, OfferFlowIcon::class, OfferICA::class, OfferInterstitial::class,
        OfferNative::class, OfferNativeIcon::class, OfferRewardVideo::class, OfferSplash::class,
        Setting::class, Template::class],
    version = 1,
    name = "rx_sdk.db"
)
class AppDatabase : FreezaDatabase() {

    private val bannerDao by lazy { BannerDao(this) }
    private val flowIconDao by lazy { FlowIconDao(this) }
    private val icaDao by lazy { IcaDao(this) }
    private val interstitialDao by lazy { InterstitialDao(this) }
    private val nativeIconDao by lazy { NativeIconDao(this) }
    private val nativeDao by lazy { NativeDao(this) }
    private val rewardVideoDao by lazy { RewardVideoDao(this) }
    private val settingDao by lazy { SettingDao(this) }
    private val splashDao by lazy { SplashDao(this) }
    private val templateDao by lazy { TemplateDao(this) }

    fun bannerDao() = bannerDao
    fun flowIconDao() = flowIconDao
    fun icaDao() = icaDao
    fun interstitialDao() = interstitialDao
    fun nativeIconDao() = nativeIconDao
    fun nativeDao() = nativeDao
    fun rewardVideoDao() = rewardVideoDao
    fun settingDao() = settingDao
    fun splashDao() = splashDao
    fun templateDao() = templateDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(): AppDatabase = instance ?: synchronized(this) {
            instance ?: Freeza.DatabaseBuilder(SdkHolder.getInstance().context)
                .build(AppDatabase::class.java).also { instance = it }
        }
    }
}
