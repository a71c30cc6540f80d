/*
 * Declares what a database layer must provide: its name and version, creating and dropping tables,
 * lifecycle callbacks, and mapping entity classes to table names and columns.
 */
package com.alrebex.rcommonlib.freeza

import android.database.sqlite.SQLiteDatabase
import com.alrebex.rcommonlib.freeza.manager.Column

interface DatabaseProxy {

    fun getDatabaseName(): String

    fun getDatabaseVersion(): Int

    fun createTables()

    fun dropTables()

    fun onCreate(db: SQLiteDatabase?)

    fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int)

    fun getColumns(tableName: String): List<Column>

    fun getDatabase(): SqliteWrapper

    fun <T> getTableName(entityClazz: Class<T>): String
}
