package com.alrebex.cache.database.repository

import com.alrebex.cache.database.AppDatabase
import com.alrebex.cache.database.dao.SettingDao
import com.alrebex.cache.database.entity.Setting

internal object SettingRepository {
    private val settingDao: SettingDao = AppDatabase.getInstance().settingDao()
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
        if (settingCache.containsKey("def_banner")) {
            return settingCache["def_banner"]!!
        }
        val setting = settingDao.getSettingByDefault("def_banner")
        settingCache[setting.unitId] = setting
        return setting
    }

    /**
     * get default flowicon setting
     */
    fun getDefaultFlowIconSetting(): Setting {
        if (settingCache.containsKey("def_flowicon")) {
            return settingCache["def_flowicon"]!!
        }
        val setting = settingDao.getSettingByDefault("def_flowicon")
        settingCache[setting.unitId] = setting
        return setting
    }

    /**
     * get default interstitial setting
     */
    fun getDefaultIvSetting(): Setting {
        if (settingCache.containsKey("def_iv")) {
            return settingCache["def_iv"]!!
        }
        val setting = settingDao.getSettingByDefault("def_iv")
        settingCache[setting.unitId] = setting
        return setting
    }

    /**
     * get default native setting
     */
    fun getDefaultNativeSetting(): Setting {
        if (settingCache.containsKey("def_native")) {
            return settingCache["def_native"]!!
        }
        val setting = settingDao.getSettingByDefault("def_native")
        settingCache[setting.unitId] = setting
        return setting
    }

    /**
     * get default native icon setting
     */
    fun getDefaultNativeIconSetting(): Setting {
        if (settingCache.containsKey("def_native_icon")) {
            return settingCache["def_native_icon"]!!
        }
        val setting = settingDao.getSettingByDefault("def_native_icon")
        settingCache[setting.unitId] = setting
        return setting
    }

    /**
     * get default rv setting
     */
    fun getDefaultRewardVideoSetting(): Setting {
        if (settingCache.containsKey("def_rv")) {
            return settingCache["def_rv"]!!
        }
        val setting = settingDao.getSettingByDefault("def_rv")
        settingCache[setting.unitId] = setting
        return setting
    }
    /**
     * get default splash setting
     */
    fun getDefaultSplashSetting(): Setting {
        if (settingCache.containsKey("def_splash")) {
            return settingCache["def_splash"]!!
        }
        val setting = settingDao.getSettingByDefault("def_splash")
        settingCache[setting.unitId] = setting
        return setting
    }

    /**
     * get setting by unitId
     * @param unitId String
     * @return Setting?
     */
    fun getSettingByUnitId(unitId: String): Setting? {
        if (settingCache.containsKey(unitId)) {
            return settingCache[unitId]
        }
        val setting = settingDao.getSettingByUnitId(unitId)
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
        settingDao.updateOrAddSetting(setting)
        settingCache[setting.unitId] = setting
    }

}
