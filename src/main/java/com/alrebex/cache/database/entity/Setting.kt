/*
 * Describes one row of the "rx_setting" table through the freeza Entity, PrimaryKey and ColumnInfo
 * annotations, one row per unit_id. Every constructor parameter has a default, so Setting() builds
 * a complete row.
 */
package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import com.alrebex.rcommonlib.freeza.annotation.PrimaryKey

/**
 * The key unitId defaults to an empty string. The default for adCacheTime, 60*60*24, evaluates to
 * 86400.
 */
@Entity(tableName = "rx_setting")
data class Setting(
    @PrimaryKey
    @ColumnInfo(name = "unit_id")
    var unitId: String = "",

    @ColumnInfo(name = "close_button_delay_time")
    var closeButtonDelayTime: Int = 3,

    @ColumnInfo(name = "close_button_pos")
    var closeButtonPos: Int = 2,

    @ColumnInfo(name = "ad_cache_time")
    var adCacheTime: Long = 60*60*24,

    @ColumnInfo(name = "position_x")
    var positionX: Int = 0,

    @ColumnInfo(name = "position_y")
    var positionY: Int = 20,

    @ColumnInfo(name = "drag_enable")
    var dragEnable: Int = -1,

    @ColumnInfo(name = "half_hidden")
    var halfHidden: Int = 5,

    @ColumnInfo(name = "reshow_time")
    var reShowTime: Int = 5
) {
    /**
     * These strings live in the companion object rather than the constructor. They therefore add
     * no columns and take no part in equals, hashCode or copy.
     */
    companion object {
        const val KEY_DEF_SPLASH = "def_splash"
        const val KEY_DEF_NATIVE = "def_native"
        const val KEY_DEF_BANNER = "def_banner"
        const val KEY_DEF_INTERSTITIAL = "def_iv"
        const val KEY_DEF_REWARDVIDEO = "def_rv"
        const val KEY_DEF_FLOWICON = "def_flowicon"
        const val KEY_DEF_NATIVE_ICON = "def_native_icon"
    }
}
