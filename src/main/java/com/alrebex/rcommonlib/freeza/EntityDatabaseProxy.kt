/*
 * Builds an SQLite schema from annotations. The constructor reads the @Database annotation on the
 * helper, collects a column list for each listed @Entity class, and then opens the database
 * through a nested SQLiteOpenHelper. When the platform calls onCreate or onUpgrade, the helper
 * forwards the call here; those methods keep the handle and generate CREATE or DROP statements
 * from the collected columns. Callers reach the data through the SqliteWrapper returned by
 * getDatabase.
 */
package com.alrebex.rcommonlib.freeza

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo
import com.alrebex.rcommonlib.freeza.annotation.Database
import com.alrebex.rcommonlib.freeza.annotation.Entity
import com.alrebex.rcommonlib.freeza.annotation.PrimaryKey
import com.alrebex.rcommonlib.freeza.manager.Column
import com.alrebex.rcommonlib.freeza.manager.getAllFields
import com.alrebex.rcommonlib.freeza.manager.sqlTypeOf
import java.lang.reflect.Field

class EntityDatabaseProxy(context: Context, private val helper: FreezaDatabase) : DatabaseProxy {

    /**
     * Set only in onCreate or onUpgrade; createTables and dropTables read it, so they throw if
     * called before either callback has run.
     */
    private lateinit var sqliteDatabase: SQLiteDatabase
    /**
     * Maps each table name to its columns, in the order getAllFields returns the fields; entities
     * that share a table name add to one list.
     */
    private val tableColumns = mutableMapOf<String, MutableList<Column>>()
    private var openHelper: OpenHelper
    private var wrapper: SqliteWrapper

    /**
     * tableColumns is declared above, so it is initialised before this block; collectEntities must
     * run before openDatabase because a first open creates the tables from it.
     */
    init {
        collectEntities()
        openHelper = OpenHelper(this, context, getDatabaseName(), getDatabaseVersion())
        wrapper = SqliteWrapper(openHelper)
        wrapper.openDatabase()
    }

    private class OpenHelper(private val proxy: EntityDatabaseProxy, context: Context, name: String, version: Int) :
        SQLiteOpenHelper(context, name, null, version) {

        override fun onCreate(db: SQLiteDatabase?) {
            proxy.onCreate(db)
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            proxy.onUpgrade(db, oldVersion, newVersion)
        }
    }

    // 获取 @Database 注解
    private fun getDatabaseAnnotation(): Database? {
        return if (helper::class.java.isAnnotationPresent(Database::class.java)) {
            helper::class.java.getAnnotation(Database::class.java)
        } else {
            null
        }
    }

    // 收集所有 @Entity 类的 Column
    private fun collectEntities() {
        // Without @Database on the helper nothing is collected, and createTables then creates no
        // tables.
        val databaseAnnotation = getDatabaseAnnotation() ?: return
        databaseAnnotation.entities.forEach { entityClass ->
            if (!entityClass.java.isAnnotationPresent(Entity::class.java)) return@forEach
            val entityAnnotation = entityClass.java.getAnnotation(Entity::class.java)!!
            // An empty tableName falls back to the class simple name, so class User maps to table
            // User; getTableName applies the same rule and must stay consistent with it.
            val tableName = if (entityAnnotation.tableName.isEmpty()) {
                entityClass.java.simpleName
            } else {
                entityAnnotation.tableName
            }

            if (!tableColumns.containsKey(tableName)) {
                tableColumns[tableName] = mutableListOf()
            }

            val allFields: List<Field> = entityClass.java.getAllFields()
            allFields.forEach { field ->
                field.isAccessible = true
                // 处理 @ColumnInfo 注解
                if (field.isAnnotationPresent(ColumnInfo::class.java)) {
                    val columnInfoAnnotation = field.getAnnotation(ColumnInfo::class.java)
                    // 获取列名
                    val colName = if (columnInfoAnnotation?.name.isNullOrEmpty()) {
                        field.name
                    } else {
                        columnInfoAnnotation?.name!!
                    }
                    var key = false
                    var autoIncrement = false
                    // 处理 @PrimaryKey 注解
                    if (field.isAnnotationPresent(PrimaryKey::class.java)) {
                        key = true
                        autoIncrement = field.getAnnotation(PrimaryKey::class.java)!!.autoGenerate
                    }
                    // Keys are never nullable. Other columns are nullable unless the field type is
                    // primitive, so an int field gets NOT NULL while a String or boxed field does
                    // not.
                    tableColumns[tableName]!!.add(Column(colName, field, key, autoIncrement, !key && !field.type.isPrimitive))
                }
            }
        }
    }


    override fun getDatabaseVersion(): Int {
        val dbAnnotation = helper::class.java.getAnnotation(Database::class.java)
        return dbAnnotation?.version ?: 1
    }

    override fun getDatabase(): SqliteWrapper {
        return wrapper
    }

    override fun getDatabaseName(): String {
        val dbAnnotation = helper::class.java.getAnnotation(Database::class.java)
        // An annotated helper always returns its annotation name here; only a helper without the
        // annotation falls back to its class simple name.
        if (dbAnnotation?.name != null) return dbAnnotation.name
        return helper::class.java.simpleName
    }


    override fun onCreate(db: SQLiteDatabase?) {
        this.sqliteDatabase = db!!
        createTables()
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        this.sqliteDatabase = db!!
        // An upgrade drops every collected table and recreates it empty, so stored rows are not
        // kept.
        dropTables()
        createTables()
    }

    override fun createTables() {
        tableColumns.forEach { entry ->
            var sql = "CREATE TABLE IF NOT EXISTS `${entry.key}` ("
            // A table is empty here when its entity has no @ColumnInfo fields.
            if (entry.value.isEmpty())
                throw IllegalArgumentException("Can not create has no column table(${entry.key})")
            entry.value.forEach { column ->
                sql += " "
                sql += "`${column.getName()}`"
                sql += " ${sqlTypeOf(column.getField())}"
                if (column.isKey()) {
                    sql += if (column.isAutoIncrement()) {
                        " PRIMARY KEY AUTOINCREMENT"
                    } else {
                        " PRIMARY KEY"
                    }
                }
                if (!column.isNullable()) {
                    sql += " NOT NULL"
                }
                sql += ","
            }
            // Removes the comma left after the last column.
            sql = sql.take(sql.length - 1)
            sql += " )"
            sqliteDatabase.execSQL(sql)
        }
    }

    override fun getColumns(tableName: String): List<Column> {
        // Known tables return the internal list itself, so caller changes affect later
        // createTables calls; unknown names get a new empty list.
        if (tableColumns.containsKey(tableName)) {
            return tableColumns[tableName]!!
        }
        return mutableListOf()
    }

    override fun <T> getTableName(entityClazz: Class<T>): String {
        if (!entityClazz.isAnnotationPresent(Entity::class.java)) {
            throw NullPointerException("Error transaction with no @Entity in arguments")
        }
        val entityAnnotation = entityClazz.getAnnotation(Entity::class.java)
        return if (entityAnnotation!!.tableName.isEmpty()) {
            entityClazz.simpleName
        } else {
            entityAnnotation.tableName
        }
    }

    override fun dropTables() {
        // Only tables currently in tableColumns are dropped; a table whose entity is no longer
        // listed stays in the file.
        tableColumns.forEach {
            val sql = "DROP TABLE IF EXISTS `${it.key}`"
            sqliteDatabase.execSQL(sql)
        }
    }

}
