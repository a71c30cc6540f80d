/*
 * Holds the columns shared by cached offer entities and fills them from one ad JSON object.
 * fromJson reads the common keys, stamps cacheTime with the current time and calls the subclass's
 * parseJson last, so subclasses can read their own keys. The same object also acts as a
 * ClickableBean, exposing its offer id, click URL, open type and package name through an AdInfo
 * view, along with the SDK's application context.
 */
package com.alrebex.cache.database.entity

import android.content.Context
import com.alrebex.SdkHolder
import com.alrebex.bean.AdInfo
import com.alrebex.click.bean.ClickableBean
import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import org.json.JSONException
import org.json.JSONObject

abstract class OfferBase : ClickableBean {

    @ColumnInfo(name = "rating")
    var rating: Double = 0.0

    /**
     * Epoch milliseconds set by fromJson; read by the DAO freshness query and by
     * OfferBanner.isCacheValid.
     */
    @ColumnInfo(name = "cache_time")
    var cacheTime: Long = 0L

    @ColumnInfo(name = "open_type")
    var openType: Int = 0

    @ColumnInfo(name = "interactive_type")
    protected var interactiveType: Int = 0

    @ColumnInfo(name = "unit_id")
    var unitId: String = ""

    @ColumnInfo(name = "request_id")
    var requestId: String = ""

    @ColumnInfo(name = "offer_id")
    var offerId: String = ""

    @ColumnInfo(name = "title")
    var title: String = ""

    @ColumnInfo(name = "desc")
    var desc: String = ""

    @ColumnInfo(name = "icon")
    var icon: String = ""

    @ColumnInfo(name = "cta")
    var cta: String = ""

    @ColumnInfo(name = "package_name")
    var packageName: String = ""

    @ColumnInfo(name = "image")
    var image: String = ""

    @ColumnInfo(name = "click_url")
    var clickUrl: String = ""

    /**
     * Holds the impression_url JSON array in its string form, e.g. ["a","b"]; it stays empty if
     * the key is missing or is not an array, and noticeUrl works the same way.
     */
    @ColumnInfo(name = "impression_url")
    var impressionUrl: String = ""

    @ColumnInfo(name = "notice_url")
    var noticeUrl: String = ""

    var templateId: String = ""

    /**
     * Null means there is nothing to preload; OfferFlowIcon returns its icon instead.
     */
    open fun getPreloadImageUrl(): String? {
        return null
    }

    /**
     * Reads the fields specific to the subclass; called at the end of [fromJson].
     */
    abstract fun parseJson(json: JSONObject)

    fun fromJson(json: JSONObject) {
        try {
            cacheTime = System.currentTimeMillis()
            offerId = json.optString("id")
            icon = json.optString("icon")
            rating = json.optDouble("rating", 0.0)
            packageName = json.optString("package_name")
            clickUrl = json.optString("click_url")
            // A missing open_type becomes 2, unlike interactive_type, which falls back to 0.
            openType = json.optInt("open_type", 2)
            json.optJSONArray("impression_url")?.let { impressionUrl = it.toString() }
            json.optJSONArray("notice_url")?.let { noticeUrl = it.toString() }
            interactiveType = json.optInt("interactive_type")
            // Only the first image_list entry is read; without one, image keeps its previous
            // value.
            val imageList = json.optJSONArray("image_list")
            val firstImage = imageList?.optJSONObject(0)
            if (firstImage != null){
                image = firstImage.optString("url")
            }
            // interactive types 1 and 2 take their texts from the first image entry
            when (interactiveType) {
                1,
                2 -> {
                    // With no first image entry, title, desc and cta keep their previous values.
                    if (firstImage != null){
                        title = firstImage.optString("image_title")
                        desc = firstImage.optString("image_body")
                        cta = firstImage.optString("image_cta")
                    }
                }

                else -> {
                    title = json.optString("title")
                    desc = json.optString("body")
                    cta = json.optString("cta")
                }
            }
            // Runs after the shared fields are filled, so subclasses can rely on them.
            parseJson(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun getAdinfo(): AdInfo {
        return object : AdInfo() {
            override fun getOfferId(): String {
                return this@OfferBase.offerId
            }

            override fun getUniqueId(): String {
                // Built from unitId and the current time on each call, e.g. u1_123456, so two
                // calls usually differ.
                return "${this@OfferBase.unitId}_${System.currentTimeMillis()}"
            }

            override fun isWebviewSpider(): Boolean {
                return true
            }

            override fun getClickJumpUrl(): String {
                return this@OfferBase.clickUrl
            }

            override fun getClickJumpType(): Int {
                return this@OfferBase.openType
            }

            override fun getPackageName(): String {
                return this@OfferBase.packageName
            }
        }
    }

    override fun getApplicationContext(): Context = SdkHolder.getInstance().context

    override fun getUa(): String {
        return ""
    }

    override fun getOtherContent(): String {
        return ""
    }
}
