package com.alrebex.cache.database.entity

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Entity
import com.alrebex.rcommonlib.freeza.annotation.PrimaryKey
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Entity(tableName = "rx_offer_flowicon")
class OfferFlowIcon : OfferBase(){
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
        private set

    @ColumnInfo(name = "click_counts")
    var clickCounts: Int = 0

    override fun parseJson(json: JSONObject) {

    }

    override fun getPreloadImageUrl(): String? {
        // An empty icon maps to null, meaning there is nothing to preload.
        return if (icon.isNotEmpty()) {
            icon
        } else {
            null
        }
    }

    companion object {

        fun build(pUnitId: String, json: String):OfferFlowIcon?{

            try {
                val ads = JSONArray(json)
                if (ads.length() > 0){
                    val adJson = ads.optJSONObject(0)
                    val flowIcon = OfferFlowIcon()

                    // Set before fromJson, which leaves unitId untouched.
                    flowIcon.unitId = pUnitId
                    flowIcon.fromJson(adJson)
                    // Thrown into the catch below, so an ad without an icon yields null.
                    if (flowIcon.icon.isEmpty()){
                        throw JSONException("Ad info app icon is empty.")
                    }
                    return flowIcon
                }else{
                    return null
                }

            }catch (e:Exception){
                e.printStackTrace()
                return null
            }

        }

    }
}
