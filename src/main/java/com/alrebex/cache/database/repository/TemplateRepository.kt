/*
 * Serves templates by unitId from templateCache and falls back to a TemplateDao, caching each
 * template it finds. save refreshes an already cached entry before persisting, while saveTemplate
 * only persists.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.CacheStore
import com.alrebex.cache.LruCache
import com.alrebex.cache.database.AppDatabase
import com.alrebex.cache.database.dao.TemplateDao
import com.alrebex.cache.database.entity.Template

object TemplateRepository : CacheStore<Template> {
    private val templateDao: TemplateDao = AppDatabase.getInstance().templateDao()
    private val templateCache = LruCache<String, Template>(7)

    /**
     * get template by unitId, or an empty template if none is stored
     * @return Template
     */
    fun getTemplate(unitId: String): Template {
        if (templateCache.containsKey(unitId)) {
            return templateCache[unitId]!!
        }
        val t = templateDao.getTemplateByUnitId(unitId)
        // A missing row yields a fresh empty Template each time and is not cached, so the DAO is
        // queried again on the next call.
        return if (t != null) {
            templateCache.put(unitId, t)
            return t
        } else {
            Template()
        }
    }

    /**
     * add or update template
     */
    fun saveTemplate(template: Template) {
        templateDao.updateOrAddTemplate(template)
    }

    override fun save(data: Template) {
        // This only refreshes an entry that is already cached, so save never adds new keys.
        if (templateCache.containsKey(data.unitId)) {
            templateCache.put(data.unitId, data)
        }
        saveTemplate(data)
    }
}
