/*
 * Stores one Setting per unit_id and offers two kinds of read. getSettingByUnitId returns null
 * when nothing is stored, while getSettingByDefault always yields a Setting, falling back to a
 * fresh one. updateOrAddSetting chooses between insert and update by first calling
 * getSettingByUnitId.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.Setting
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class SettingDao(db: FreezaDatabase) : BaseDao(db) {

    private fun findOrCreateSetting(@Parameter(columnName = "unit_id") defaultAdType: String): Setting {
        // No limit is passed here, and only the first element of the returned list is used.
        val list: List<Setting> = select(Setting::class.java, { arrayOf(defaultAdType) }, null, null, null)
        return if (list.isNotEmpty()) {
            list[0]
        } else {
            // The fallback Setting is only built here with its unitId set. It is not inserted, so
            // it stays unsaved until it is passed to updateOrAddSetting.
            Setting().apply { unitId = defaultAdType }
        }
    }

    fun getSettingByDefault(defaultAdType: String): Setting {
        return findOrCreateSetting(defaultAdType)
    }

    fun getSettingByUnitId(@Parameter(columnName = "unit_id") unitId: String): Setting? {
        val list: List<Setting> = select(Setting::class.java, { arrayOf(unitId) }, null, null, 1)
        return if (list.isNotEmpty()) {
            list[0]
        } else {
            null
        }
    }

    fun updateOrAddSetting(setting: Setting, @Parameter(columnName = "unit_id") unitId: String = setting.unitId) {
        val existingSetting = getSettingByUnitId(unitId)
        if (existingSetting == null) {
            insert(setting)
        } else {
            // The update matches on the unitId argument, which defaults to setting.unitId.
            update(setting, { arrayOf(unitId) }, null)
        }
    }

    fun getSettingAll(): List<Setting> {
        return select(Setting::class.java, null, null, null, null)
    }
}
