package com.alrebex.core

import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.entity.Template
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.cache.database.repository.TemplateRepository

open class BaseAd(private val unitId: String) {

    open fun getAdType(): Int = 0

    fun getTemplate(): Template = TemplateRepository.getTemplate(unitId)

    fun getSetting(): Setting = SettingRepository.getSettingByUnitId(unitId) ?: when (getAdType()) {
        2 -> SettingRepository.getDefaultBannerSetting()
        3 -> SettingRepository.getDefaultSplashSetting()
        4 -> SettingRepository.getDefaultNativeIconSetting()
        5 -> SettingRepository.getDefaultFlowIconSetting()
        42 -> SettingRepository.getDefaultNativeSetting()
        94 -> SettingRepository.getDefaultRewardVideoSetting()
        else -> SettingRepository.getDefaultIvSetting()
    }
}
