/*
 * Supplies a Sonic cache interceptor that reports no cached data for any session, so Sonic has
 * nothing cached to reuse.
 */
package com.alrebex.adlibrary.web.webview.sonic

import com.alrebex.rcommonlib.sonic.sdk.SonicCacheInterceptor
import com.alrebex.rcommonlib.sonic.sdk.SonicSession

/**
 * 这个类用来禁用Sonic缓存能力：getCacheData方法返回空字符串。
 */
class EmptyCacheInterceptor internal constructor() : SonicCacheInterceptor(null) {
    /**
     * 返回空字符串， 禁用缓存
     * @param session session
     * @return 缓存数据
     */
    override fun getCacheData(session: SonicSession?): String {
        return ""
    }
}
