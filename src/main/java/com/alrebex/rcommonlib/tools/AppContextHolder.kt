package com.alrebex.rcommonlib.tools

import android.content.Context

object AppContextHolder {

    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }
}
