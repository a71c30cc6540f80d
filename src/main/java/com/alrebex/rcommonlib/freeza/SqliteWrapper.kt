/*
 * Wraps the writable database of an SQLiteOpenHelper. openDatabase must run first, because isOpen,
 * the transaction methods and close use the handle directly, while execSQL, insert, update, query
 * and delete reopen it when it has been closed.
 */
package com.alrebex.rcommonlib.freeza

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class SqliteWrapper(private val db: SQLiteOpenHelper) {

    private lateinit var database: SQLiteDatabase

    val isOpen: Boolean
        get() = database.isOpen

    fun execSQL(sql: String) {
        if (!database.isOpen) database = openDatabase()
        database.execSQL(sql)
    }

    fun insert(table: String, nullColumnHack: String?, values: ContentValues?): Long {
        if (!database.isOpen) database = openDatabase()
        return database.insert(table, nullColumnHack, values)
    }

    fun update(table: String, values: ContentValues, whereClause: String, whereArgs: Array<String>): Int {
        if (!database.isOpen) database = openDatabase()
        return database.update(table, values, whereClause, whereArgs)
    }

    fun query(table: String, whereClause: String?, whereArgs: Array<String>?, orderBy: String?, limit: String?): Cursor {
        if (!database.isOpen) database = openDatabase()
        // Passing null for columns selects every column; grouping and having are always null.
        return database.query(table, null, whereClause, whereArgs, null, null, orderBy, limit)
    }

    fun delete(table: String, whereClause: String, whereArgs: Array<String>): Int {
        if (!database.isOpen) database = openDatabase()
        return database.delete(table, whereClause, whereArgs)
    }

    fun beginTransaction() {
        // Unlike the data methods, this does not reopen a closed handle.
        database.beginTransaction()
    }

    fun endTransaction() {
        database.endTransaction()
    }

    fun close() {
        database.close()
    }

    fun openDatabase(): SQLiteDatabase {
        // Getting the writable database may make the helper run onCreate or onUpgrade first.
        database = db.writableDatabase
        return database
    }

}
