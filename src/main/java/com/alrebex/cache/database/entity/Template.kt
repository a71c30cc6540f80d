/*
 * Maps one row of the "template" table per unit_id through the freeza annotations. Each row holds
 * integer template codes, the template_cta string and a Long time value.
 */
package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import com.alrebex.rcommonlib.freeza.annotation.PrimaryKey

/**
 * Every field defaults to zero or an empty string, so Template() yields a blank row keyed by an
 * empty unitId.
 */
@Entity(tableName = "template")
data class Template(
    @PrimaryKey
    @ColumnInfo(name = "unit_id")
    var unitId: String = "",

    @ColumnInfo(name = "template_id")
    var templateId: Int = 0,

    @ColumnInfo(name = "template_adtype")
    var templateAdType: Int = 0,

    @ColumnInfo(name = "template_ori")
    var templateOrientation: Int = 0,

    @ColumnInfo(name = "template_cta")
    var templateCta: String = "",

    @ColumnInfo(name = "template_time")
    var templateTime: Long = 0
)
