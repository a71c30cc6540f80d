/*
 * Builds a FreezaDatabase subclass through its no-argument constructor and initialises it with the
 * context before handing it back.
 */
package com.alrebex.rcommonlib.freeza

import android.content.Context

class Freeza {

    class DatabaseBuilder(private val context: Context) {
        fun <T : FreezaDatabase> build(kclass: Class<T>): T {
            val database = kclass.newInstance()
            database.init(context)
            return database
        }
    }
}
