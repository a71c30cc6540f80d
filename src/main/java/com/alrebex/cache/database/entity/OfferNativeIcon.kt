/*
 * A native icon ad record for rx_offer_native_icon. parseFromJson builds it from the server's JSON
 * array and stamps it with the fetch time, so isCacheValid can later expire it. The string fields
 * come from optString and so default to empty rather than null, which lets isParamsValid check
 * only for emptiness. Impression URLs are kept as a JSON array string.
 */
package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import com.alrebex.rcommonlib.freeza.annotation.PrimaryKey
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Entity(tableName = "rx_offer_native_icon")
data class OfferNativeIcon(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int,

    @ColumnInfo(name = "unit_id") // 广告 unit id
    val unitId: String,

    @ColumnInfo(name = "icon")
    val icon: String,

    @ColumnInfo(name = "img")
    val nativeIconImg: String,

    @ColumnInfo(name = "offer_id") // offer id
    val offerId: String,

    @ColumnInfo(name = "package_name") // 应用包名
    val packageName: String,

    @ColumnInfo(name = "impression_url")
    val impressionUrlList: String,

    @ColumnInfo(name = "click_url") // 点击上报地址
    val clickUrl: String,

    @ColumnInfo(name = "open_type") // 打开方式
    val openType: Int,

    @ColumnInfo(name = "cache_time") // 缓存时间
    val cacheTime: Long

) {

    // 无参构造函数
    constructor() : this(
        0,
        "",
        "",
        "",
        "123",
        "",
        "",
        "",
        0,
        System.currentTimeMillis()
    )

    /**
     * 检查 Offer 是否缓存有效。
     *
     * 检查缓存时间是否在有效期内（pCacheDuration 单位为秒）。
     *
     * @return Boolean 如果缓存有效返回 true，否则返回 false。
     */
    fun isCacheValid(pCacheDuration: Long): Boolean {
        // Uses the same seconds-to-milliseconds rule as OfferNative; because the comparison is
        // strict, a duration of 0 makes every record stale.
        return (System.currentTimeMillis() - cacheTime) < (pCacheDuration * 1000L)
    }

    fun isParamsValid() : Boolean{
        // nativeIconImg, packageName and impressionUrlList are not required for the record to
        // count as usable.
        return offerId.isNotEmpty() && icon.isNotEmpty() && clickUrl.isNotEmpty()
    }


    companion object {

        @Throws(JSONException::class)
        fun parseFromJson(pUnitId: String, json: String): OfferNativeIcon {
            val info = JSONArray(json)
            // Only the first element is read. An empty array throws JSONException from the index
            // access, and a first element that is not an object throws ClassCastException.
            val ad = info[0] as JSONObject
            val icon = ad.optString("icon")
            val imageListArray = ad.optJSONArray("image_list")
            // Takes the url of the first image_list entry; a missing or empty list gives an empty
            // string.
            val nativeIconImg = if (imageListArray != null) {
                if (imageListArray.length() > 0) {
                    imageListArray.getJSONObject(0).optString("url")
                } else {
                    ""
                }
            } else {
                null
            } ?: ""
            val offerId = ad.optString("id")
            val packageName = ad.optString("package_name")
            // Stored as JSON text; when the key is absent or not an array, the value becomes "[]".
            val impressionUrlList = ad.optJSONArray("impression_url")?.toString() ?: JSONArray().toString()
            val clickUrl = ad.optString("click_url")
            val openType = ad.optInt("open_type")
            val cacheTime = System.currentTimeMillis()
            // id starts at 0 on a key marked autoGenerate, and unitId comes from the caller, not
            // from the JSON.
            return OfferNativeIcon(0,pUnitId,icon,nativeIconImg,offerId,packageName,impressionUrlList,clickUrl,openType,cacheTime)
        }

    }
}
