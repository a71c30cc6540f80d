/*
 * Builds the key/value maps sent with SDK requests, filling each one fresh from device, app and
 * network lookups on every call. buildBaseParams is the shared base: buildAdParams,
 * buildUnitParams and buildMessageParams each start from it and then add or overwrite keys, while
 * buildInitParams builds a separate map of its own. Every lookup that needs a Context takes it
 * from SdkHolder.
 */
package com.alrebex.tools

import android.os.Build
import com.alrebex.Const
import com.alrebex.RXSDK
import com.alrebex.SdkHolder
import com.alrebex.rcommonlib.tools.NetworkUtils
import com.alrebex.rcommonlib.utils.AppUtils
import com.alrebex.rcommonlib.utils.DeviceUtils

object DeviceParams {
    /**
     * Adds ad_type and unit_id and overwrites the base bid_floor of 0, so a bidFloor of 0.5 is
     * sent as bid_floor 0.5.
     */
    fun buildAdParams(adType: Int, unitId: String, bidFloor: Double): MutableMap<String, Any> {
        return buildBaseParams().run {
            put("ad_type", adType)
            put("unit_id", unitId)
            put("bid_floor", bidFloor)
            this
        }
    }

    /**
     * Unlike the base map this one has no direction, app_bundle_name, device_vendor, ifa or
     * bid_floor, and it puts the IMEI, MAC and Android id under im, ma and aid, where the base map
     * uses ma, mb and mc; a reader of either map must use that map's own keys.
     */
    fun buildInitParams(): MutableMap<String, Any> {
        return hashMapOf<String, Any>().apply {
            put("sdkversion", 2104)
            put("system", 1)
            put("os_v", DeviceUtils.getOsVersion())
            put("app_pname", AppUtils.getPackageName(SdkHolder.getInstance().context))
            put("app_vn", DeviceUtils.getVersionName(SdkHolder.getInstance().context))
            put("app_vc", DeviceUtils.getVersionCode(SdkHolder.getInstance().context))
            put("brand", DeviceUtils.getBrand())
            put("model", DeviceUtils.getModel())
            put("mnc", DeviceUtils.getMnc(SdkHolder.getInstance().context))
            put("mcc", DeviceUtils.getMcc(SdkHolder.getInstance().context))
            put("gid", DeviceUtils.getAdvertisingId(SdkHolder.getInstance().context))
            put("network", NetworkUtils.getNetworkType(SdkHolder.getInstance().context))
            put("language", DeviceUtils.getLanguage())
            put("ua", Const.UserAgentHolder.userAgent)
            put("timezone", DeviceUtils.getTimeZone())
            put("screen_size", DeviceUtils.getScreenSize(SdkHolder.getInstance().context))
            put("im", DeviceUtils.getImei(SdkHolder.getInstance().context))
            put("ma", DeviceUtils.getMac(SdkHolder.getInstance().context))
            put("aid", DeviceUtils.getAndroidId(SdkHolder.getInstance().context))
            // orEmpty is needed because the map's values are non-null Any, so a missing app id is
            // sent as an empty value instead.
            put("appid", RXSDK.getAppID().orEmpty())
        }
    }

    fun buildMessageParams(message: String): MutableMap<String, Any> {
        return buildBaseParams().run {
            put("message", message)
            // unit_id is set empty so message requests still carry the key that unit requests
            // fill.
            put("unit_id", "")
            this
        }
    }

    fun buildBaseParams(): MutableMap<String, Any> {
        return hashMapOf<String, Any>().apply {
            put("system", 1)
            put("os_v", DeviceUtils.getOsVersion())
            put("app_pname", AppUtils.getPackageName(SdkHolder.getInstance().context))
            put("app_vn", DeviceUtils.getVersionName(SdkHolder.getInstance().context))
            put("app_vc", DeviceUtils.getVersionCode(SdkHolder.getInstance().context))
            put("direction", DeviceUtils.getOrientation(SdkHolder.getInstance().context))
            put("brand", DeviceUtils.getBrand())
            put("model", DeviceUtils.getModel())
            put("adid", DeviceUtils.getAdvertisingId(SdkHolder.getInstance().context))
            put("mnc", DeviceUtils.getMnc(SdkHolder.getInstance().context))
            put("mcc", DeviceUtils.getMcc(SdkHolder.getInstance().context))
            put("network", NetworkUtils.getNetworkType(SdkHolder.getInstance().context))
            put("language", DeviceUtils.getLanguage())
            put("timezone", DeviceUtils.getTimeZone())
            put("ua", Const.UserAgentHolder.userAgent)
            put("sdkversion", 2104)
            put("screen_size", DeviceUtils.getScreenSize(SdkHolder.getInstance().context))
            put("ma", DeviceUtils.getImei(SdkHolder.getInstance().context))
            put("mb", DeviceUtils.getMac(SdkHolder.getInstance().context))
            put("mc", DeviceUtils.getAndroidId(SdkHolder.getInstance().context))
            put("app_bundle_name", AppUtils.getAppName(SdkHolder.getInstance().context))
            put("device_vendor", Build.MANUFACTURER)
            // ifa is always empty and bid_floor starts at 0; callers that need a real floor
            // overwrite it, as buildAdParams does.
            put("ifa", "")
            put("bid_floor", 0)
            put("appid", RXSDK.getAppID().orEmpty())
        }
    }

    /**
     * Adds only unit_id to the base map, so bid_floor stays 0.
     */
    fun buildUnitParams(unitId: String): MutableMap<String, Any> {
        return buildBaseParams().run {
            put("unit_id", unitId)
            this
        }
    }
}
