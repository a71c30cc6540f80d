package com.alrebex.http

import android.content.Context

interface HttpConfig {
    fun getApplicationContext(): Context

    fun isDebug(): Boolean
}
