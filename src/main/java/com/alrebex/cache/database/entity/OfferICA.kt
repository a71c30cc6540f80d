/*
 * A stored record of one offer's display cap (ica), how many times it has been shown and when it
 * expires; only showCounts and invalidTime can change after construction.
 */
package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity

@Entity(tableName = "rx_offer_ica")
data class OfferICA(
    @ColumnInfo(name = "offer_id") // 广告offer id
    val offerId: String,
    // 广告ad上限，
    @ColumnInfo(name = "ica")
    val ica: Int,
    @ColumnInfo(name = "show_counts") // 广告已展示次数
    var showCounts: Int,
    @ColumnInfo(name = "invalid_time") // 失效时间
    var invalidTime: Long
) {

    // 无参构造函数
    constructor() : this("", 3, 0,0)
}
