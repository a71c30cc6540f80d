/*
 * Carries a request's unit id and renders it as a JSON object under "unit_id". A JSON error is
 * only printed when onlineDebug is set, and the object built so far is returned.
 */
package com.alrebex.out

import com.alrebex.Const
import org.json.JSONException
import org.json.JSONObject

data class RXAdInfo(
    val unitId: String
) {

    fun getAdInfoString(): String {
        val result = JSONObject()
        try {
            result.put("unit_id", unitId)
        } catch (e: JSONException) {
            if (Const.DebugConfig.onlineDebug)
                e.printStackTrace()
        }
        return result.toString()
    }
}
