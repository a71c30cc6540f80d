/*
 * Keeps templates per ad unit: getTemplateByUnitId returns the first row whose unit_id matches, or
 * null, and updateOrAddTemplate uses that result to choose between inserting a new row and
 * updating the existing one by unit_id.
 */
package com.alrebex.cache.database.dao

import com.alrebex.cache.database.entity.Template
import com.alrebex.rcommonlib.freeza.BaseDao
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import com.alrebex.rcommonlib.freeza.annotation.Parameter

class TemplateDao(db: FreezaDatabase) : BaseDao(db) {

    fun getTemplateByUnitId(@Parameter(columnName = "unit_id") unitId: String): Template? {
        val list = select(Template::class.java, { arrayOf(unitId) }, null, null, null)
        return if (list.isNotEmpty()) list[0] else null
    }

    fun updateOrAddTemplate(
        template: Template,
        @Parameter(columnName = "unit_id") unitId: String = template.unitId
    ) {
        if (getTemplateByUnitId(unitId) == null) {
            insert(template)
        } else {
            update(template, { arrayOf(unitId) }, null)
        }
    }

}
