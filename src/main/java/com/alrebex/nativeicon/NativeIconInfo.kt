/*
 * Holds one native icon offer and presents it as a clickable bean for the click handler.
 * convertFrom copies a cached OfferNativeIcon field by field. getAdinfo exposes the offer id, open
 * type, package name and click url through an anonymous AdInfo that is built anew on each call.
 */
package com.alrebex.nativeicon

import android.content.Context
import com.alrebex.SdkHolder
import com.alrebex.bean.AdInfo
import com.alrebex.cache.database.entity.OfferNativeIcon
import com.alrebex.click.bean.ClickableBean

class NativeIconInfo(
    val unitId: String,
    val icon: String,
    val offerId: String,
    val packageName: String,
    val nativeIconImg: String,
    val clickUrl: String,
    val impressionUrlList: String,
    val openType: Int,
) : ClickableBean {

    companion object {
        /**
         * Returns null when the cached row is null.
         */
        fun convertFrom(pOfferNativeIcon: OfferNativeIcon?): NativeIconInfo? {
            if (pOfferNativeIcon != null) {
                // Open type 4 is stored as 5 and every other value is copied as is, so 4 becomes 5
                // while 2 stays 2.
                return NativeIconInfo(
                    pOfferNativeIcon.unitId,
                    pOfferNativeIcon.icon,
                    pOfferNativeIcon.offerId,
                    pOfferNativeIcon.packageName,
                    pOfferNativeIcon.nativeIconImg,
                    pOfferNativeIcon.clickUrl,
                    pOfferNativeIcon.impressionUrlList,
                    if (pOfferNativeIcon.openType == 4) 5 else pOfferNativeIcon.openType
                )
            }
            return null
        }
    }

    override fun getApplicationContext(): Context = SdkHolder.getInstance().context

    /**
     * Supplies no extra content and no user agent to the click handler.
     */
    override fun getOtherContent(): String = ""

    override fun getUa(): String = ""

    override fun getAdinfo(): AdInfo {
        // A new object is made on every call, so values derived from time differ between calls.
        return object : AdInfo() {
            override fun getUniqueId(): String {
                // Joins the unit id, an underscore and the current time in milliseconds, so unit
                // "u1" at time 1234 gives "u1_1234", and calls in different milliseconds give
                // different ids.
                return "${this@NativeIconInfo.unitId}_${System.currentTimeMillis()}"
            }

            /**
             * Always reports true, whatever the offer.
             */
            override fun isWebviewSpider() = true

            override fun getOfferId(): String {
                return this@NativeIconInfo.offerId
            }

            override fun getClickJumpType(): Int {
                return this@NativeIconInfo.openType
            }

            override fun getPackageName(): String {
                return this@NativeIconInfo.packageName
            }

            override fun getClickJumpUrl(): String {
                return this@NativeIconInfo.clickUrl
            }
        }
    }
}
