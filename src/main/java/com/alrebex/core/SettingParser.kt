package com.alrebex.core

import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.entity.Template
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.cache.database.repository.TemplateRepository
import org.json.JSONObject

class SettingParser {

    fun parse(data: JSONObject?) {
        data ?: return
        for (key in data.keys()) {
            val unit = data.optJSONObject(key) ?: continue
            val def = Setting()
            SettingRepository.saveSetting(Setting(
                unitId = key,
                closeButtonDelayTime = unit.optInt("close_button_delay_time", def.closeButtonDelayTime),
                closeButtonPos = unit.optInt("close_button_pos", def.closeButtonPos),
                adCacheTime = unit.optLong("ad_cache_time", def.adCacheTime),
                positionX = unit.optInt("position_x", def.positionX),
                positionY = unit.optInt("position_y", def.positionY),
                dragEnable = unit.optInt("drag_enable", def.dragEnable),
                halfHidden = unit.optInt("half_hidden", def.halfHidden),
                reShowTime = unit.optInt("reshow_time", def.reShowTime)
            ))
            if (unit.has("template_id")) {
                TemplateRepository.save(Template(
                    unitId = key,
                    templateId = unit.optInt("template_id"),
                    templateAdType = unit.optInt("template_adtype"),
                    templateOrientation = unit.optInt("template_ori"),
                    templateCta = unit.optString("template_cta"),
                    templateTime = unit.optLong("template_time")
                ))
            }
        }
    }
}
