/*
 * Holds the proxy helper that supplies table metadata and the writable database. init must run
 * before either getter is called, or the lateinit field throws.
 */
package com.alrebex.rcommonlib.freeza

import android.content.Context

abstract class FreezaDatabase {
    private lateinit var proxyOpenHelper: DatabaseProxy
    fun getWritableDatabase(): SqliteWrapper {
        return proxyOpenHelper.getDatabase()
    }

    fun getProxyOpenHelper(): DatabaseProxy {
        return proxyOpenHelper
    }

    fun init(context: Context){
        proxyOpenHelper = EntityDatabaseProxy(context, this)
    }
}
