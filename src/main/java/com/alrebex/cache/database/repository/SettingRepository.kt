/*
 * Reads and writes Setting rows through a SettingDao and keeps them in settingCache, keyed by
 * unitId, so repeated lookups skip the database. Each default getter first checks the cache under
 * its Setting.KEY_DEF_* key; on a miss it loads the default row and caches it. getSettingByUnitId
 * caches only rows it finds, and saveSetting writes to the DAO and then to the cache, so later
 * reads see the saved value. getAllSettings reads the DAO directly and neither uses nor fills the
 * cache.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.AppDatabase
import com.alrebex.cache.database.dao.SettingDao
import com.alrebex.cache.database.entity.Setting

internal object SettingRepository {
    private val settingDao: SettingDao = AppDatabase.getInstance().settingDao()
    /**
     * A plain map with no eviction: an entry stays for the life of this object until a setting
     * with the same unitId replaces it.
     */
    private val settingCache = mutableMapOf<String, Setting>()

    /**
     * get all settings
     * @return List<Setting>
     */
    fun getAllSettings(): List<Setting> = settingDao.getSettingAll()


    /**
     * get default banner setting
     */
    fun getDefaultBannerSetting(): Setting {
        // On a cache hit the stored Setting is returned; the !! cannot fail, because the map holds
        // only non-null values and the key was just found.
        if (settingCache.containsKey(Setting.KEY_DEF_BANNER)) {
            return settingCache[Setting.KEY_DEF_BANNER]!!
        }
        val setting = settingDao.getSettingByDefault(Setting.KEY_DEF_BANNER)
        // The entry is keyed by the row's own unitId, which is the same key saveSetting writes, so
        // saving that unit later replaces this entry.
        settingCache[setting.unitId] = setting
        return setting
    }

    /**
     * get default flowicon setting
     */
    fun getDefaultFlowIconSetting(): Setting {
        if (settingCache.containsKey(Setting.KEY_DEF_FLOWICON)) {
            return settingCache[Setting.KEY_DEF_FLOWICON]!!
        }
        val setting = settingDao.getSettingByDefault(Setting.KEY_DEF_FLOWICON)
        settingCache[setting.unitId] = setting
        return setting
    }

    /**
     * get default interstitial setting
     */
    fun getDefaultIvSetting(): Setting {
        if (settingCache.containsKey(Setting.KEY_DEF_INTERSTITIAL)) {
            return settingCache[Setting.KEY_DEF_INTERSTITIAL]!!
        }
        val setting = settingDao.getSettingByDefault(Setting.KEY_DEF_INTERSTITIAL)
        settingCache[setting.unitId] = setting
        return setting
    }

    /**
     * get default native setting
     */
    fun getDefaultNativeSetting(): Setting {
        if (settingCache.containsKey(Setting.KEY_DEF_NATIVE)) {
            return settingCache[Setting.KEY_DEF_NATIVE]!!
        }
        val setting = settingDao.getSettingByDefault(Setting.KEY_DEF_NATIVE)
        settingCache[setting.unitId] = setting
        return setting
    }

    /**
     * get default native icon setting
     */
    fun getDefaultNativeIconSetting(): Setting {
        if (settingCache.containsKey(Setting.KEY_DEF_NATIVE_ICON)) {
            return settingCache[Setting.KEY_DEF_NATIVE_ICON]!!
        }
        val setting = settingDao.getSettingByDefault(Setting.KEY_DEF_NATIVE_ICON)
        settingCache[setting.unitId] = setting
        return setting
    }

    /**
     * get default rv setting
     */
    fun getDefaultRewardVideoSetting(): Setting {
        if (settingCache.containsKey(Setting.KEY_DEF_REWARDVIDEO)) {
            return settingCache[Setting.KEY_DEF_REWARDVIDEO]!!
        }
        val setting = settingDao.getSettingByDefault(Setting.KEY_DEF_REWARDVIDEO)
        settingCache[setting.unitId] = setting
        return setting
    }
    /**
     * get default splash setting
     */
    fun getDefaultSplashSetting(): Setting {
        if (settingCache.containsKey(Setting.KEY_DEF_SPLASH)) {
            return settingCache[Setting.KEY_DEF_SPLASH]!!
        }
        val setting = settingDao.getSettingByDefault(Setting.KEY_DEF_SPLASH)
        settingCache[setting.unitId] = setting
        return setting
    }

    /**
     * get setting by unitId
     * @param unitId String
     * @return Setting?
     */
    fun getSettingByUnitId(unitId: String): Setting? {
        // A cached hit is returned without touching the DAO.
        if (settingCache.containsKey(unitId)) {
            return settingCache[unitId]
        }
        val setting = settingDao.getSettingByUnitId(unitId)
        // Null results are not cached, so an unknown unitId queries the DAO again on every call.
        if (setting != null) {
            settingCache[unitId] = setting
        }
        return setting
    }

    /**
     * add or update setting
     * @param setting Setting
     */
    fun saveSetting(setting: Setting) {
        // The DAO write comes first, so an exception there leaves the cache unchanged.
        settingDao.updateOrAddSetting(setting)
        settingCache[setting.unitId] = setting
    }

}
