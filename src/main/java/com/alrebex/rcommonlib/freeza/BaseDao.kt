/*
 * Gives DAO subclasses reflective insert, update, delete and select over entity classes that the
 * database's proxy helper knows. Entities become ordered column maps through the helper's column
 * fields, then ContentValues. update, delete and select first run the caller's argument lambda.
 * They then find the DAO method that called them by its name on the stack and read its @Parameter
 * annotations to learn which columns those arguments belong to. WhereClauseBuilder joins those
 * columns, with optional operators, into the WHERE clause. execute instead substitutes parameters
 * straight into raw SQL text.
 */
package com.alrebex.rcommonlib.freeza

import android.content.ContentValues
import android.text.TextUtils
import com.alrebex.rcommonlib.freeza.annotation.Parameter
import com.alrebex.rcommonlib.freeza.manager.CursorMapper
import com.alrebex.rcommonlib.freeza.manager.WhereClauseBuilder
import com.alrebex.rcommonlib.freeza.manager.toSqlString
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.LinkedHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Must be subclassed, because javaClass.declaredMethods has to list the DAO's own annotated
 * methods for the lookup to work.
 */
abstract class BaseDao(private val database: FreezaDatabase) {

    /**
     * Returns whichever declared method with this name reflection lists first. Overloads that
     * share a name are not told apart, and inherited methods are never searched.
     */
    private fun findMethodByName(findMethodName: String): Method? {
        var method: Method? = null
        for (currentMethod in javaClass.declaredMethods) {
            if (currentMethod.name == findMethodName) {
                method = currentMethod
                break
            }
        }
        return method
    }

    // Column names come from the @Parameter annotations of the calling DAO method, in parameter order
    private fun resolveParameterColumns(
        targetMethod: Method?,
        whereArgsArray: Array<out Any?>?
    ): Array<String?>? {
        // There is one slot per argument. Annotated parameters fill the slots from index 0, so an
        // unannotated parameter is skipped instead of leaving a gap. For f(@Parameter("id") a, b,
        // @Parameter("name") c) with two arguments the result is ["id", "name"]. A missing method
        // leaves every slot null.
        val columnNames = if (whereArgsArray != null) arrayOfNulls<String>(whereArgsArray.size) else null
        var parameterAnnotations: Array<Array<Annotation>>? = null
        if (targetMethod != null) {
            parameterAnnotations = targetMethod.parameterAnnotations
        }
        if (columnNames != null && parameterAnnotations != null) {
            var i = 0
            for (annotations in parameterAnnotations) {
                for (annotation in annotations) {
                    if (annotation is Parameter) {
                        columnNames[i] = annotation.columnName
                        // Only the first @Parameter on each parameter is used.
                        i++
                        break
                    }
                }
            }
        }
        return columnNames
    }

    private fun <T> T.getValues(includeAutoIncrement: Boolean = true): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        // Columns come from the table registered for the entity's runtime class, and LinkedHashMap
        // keeps the helper's column order. The entity must not be null.
        val tableName = database.getProxyOpenHelper().getTableName(this!!.javaClass)
        for (column in database.getProxyOpenHelper().getColumns(tableName)) {
            val columnName = column.getName()
            val field: Field = column.getField()
            // With includeAutoIncrement false, an autoincrement key is left out, so insert lets
            // SQLite assign it and update never overwrites it.
            if (!includeAutoIncrement && column.isKey() && column.isAutoIncrement()) {
                continue
            }
            map[columnName] = field.get(this)
        }
        return map
    }

    private fun Map<String, Any?>.toContentValues(): ContentValues {
        val values = ContentValues()
        for ((key, value) in this) {
            // Only these Kotlin types can go into ContentValues; any other type, such as Float or
            // Short, throws.
            when (value) {
                is String -> values.put(key, value)
                is Long -> values.put(key, value)
                is Double -> values.put(key, value)
                is Int -> values.put(key, value)
                is Boolean -> values.put(key, value)
                is ByteArray -> values.put(key, value)
                null -> values.putNull(key)
                else -> throw IllegalArgumentException("Not support special argument $value.")
            }
        }
        return values
    }

    fun <T> insert(entity: T): Long {
        val contentValues = entity.getValues(false).toContentValues()
        val tableName = database.getProxyOpenHelper().getTableName(entity!!.javaClass)
        return database.getWritableDatabase()
            .insert(tableName, null, contentValues)
    }

    fun <T> update(
        entity: T,
        whereFunc: (() -> Array<out Any?>)?,
        whereConditionFunc: (() -> Array<out String?>)?
    ): Int {
        val tableName = database.getProxyOpenHelper().getTableName(entity!!.javaClass)
        val contentValues = entity.getValues(false).toContentValues()
        val whereClauseBuilder = WhereClauseBuilder(database)
        var whereClause: String? = null
        // The argument lambda runs first. A null lambda leaves no WHERE clause, and update then
        // throws rather than change every row.
        val whereArgsArray = whereFunc?.invoke()
        val parameterColumns = if (whereArgsArray != null) {
            // Frame 1 is whatever called update, and it must be the annotated DAO method. If
            // update is called through another non-inline helper, the lookup inspects that helper
            // instead.
            val currentMethodName = Throwable().stackTrace[1].methodName
            resolveParameterColumns(findMethodByName(currentMethodName), whereArgsArray)
                ?.takeIf { it[0] != null }
                ?: throw NullPointerException("Update has no found Parameter Annotation with arguments")
        } else {
            null
        }
        if (parameterColumns != null) {
            whereClause = whereClauseBuilder.buildWhereClauseFromStrings(
                parameterColumns,
                whereConditionFunc?.invoke()
            )
        }
        // An empty clause means no columns were resolved, so an update of the whole table is
        // refused.
        if (TextUtils.isEmpty(whereClause)) {
            throw NullPointerException("Update where clause is empty.")
        }
        // The arguments are bound as strings, and an empty array also aborts the update.
        val args = whereArgsArray?.let { whereClauseBuilder.toStringArgs(it) } ?: emptyArray()
        if (args.isEmpty()) {
            throw NullPointerException("Update where args is empty.")
        }
        return database.getWritableDatabase()
            .update(tableName, contentValues, whereClause!!, args)
    }

    /**
     * Inline, so the call lands directly in the DAO method, which keeps that method as frame 1 for
     * the annotation lookup in the full overload.
     */
    inline fun <T> update(entity: T, noinline whereFunc: (() -> Array<out Any?>)?): Int =
        update(entity, whereFunc, null)

    /**
     * The reified type picks the table. Being inline keeps the DAO method as the frame that the
     * full delete inspects.
     */
    inline fun <reified T : Any> delete(noinline selectionArgsGetter: (() -> Array<out Any?>)?): Int =
        delete(T::class.java, selectionArgsGetter, null)

    /**
     * Every filter defaults to null, which selects all rows of T's table in the database's own
     * order.
     */
    inline fun <reified T : Any> select(
        noinline selectionArgsGetter: (() -> Array<out Any?>)? = null,
        noinline selectionOperatorGetter: (() -> Array<out String?>)? = null,
        orderBy: String? = null,
        limit: Int? = null
    ): List<T> = select(T::class.java, selectionArgsGetter, selectionOperatorGetter, orderBy, limit)

    fun <T : Any> delete(
        clazz: Class<T>,
        whereFunc: (() -> Array<out Any?>)?,
        whereConditionFunc: (() -> Array<out String?>)?
    ): Int {
        val tableName = database.getProxyOpenHelper().getTableName(clazz)
        val whereClauseBuilder = WhereClauseBuilder(database)
        var whereClause: String? = null
        val whereArgsArray = whereFunc?.invoke()
        val parameterColumns = if (whereArgsArray != null) {
            // The same stack lookup as update: frame 1 must be the annotated DAO method, and the
            // inline delete overload preserves that.
            val currentMethodName = Throwable().stackTrace[1].methodName
            resolveParameterColumns(findMethodByName(currentMethodName), whereArgsArray)
                ?.takeIf { it[0] != null }
                ?: throw NullPointerException("Delete has no found Parameter Annotation with arguments")
        } else {
            null
        }
        if (parameterColumns != null) {
            whereClause = whereClauseBuilder.buildWhereClauseFromStrings(
                parameterColumns,
                whereConditionFunc?.invoke()
            )
        }
        // With no arguments, delete would clear the whole table, so it throws instead.
        if (TextUtils.isEmpty(whereClause)) {
            throw NullPointerException("Delete where clause is empty.")
        }
        val args = whereArgsArray?.let { whereClauseBuilder.toStringArgs(it) } ?: emptyArray()
        if (args.isEmpty()) {
            throw NullPointerException("Delete where args is empty.")
        }
        return database.getWritableDatabase()
            .delete(tableName, whereClause!!, args)
    }

    fun <T : Any> select(
        clazz: Class<T>,
        whereFunc: (() -> Array<out Any?>)?,
        whereConditionFunc: (() -> Array<out String?>)?,
        orderBy: String?,
        limit: Int?
    ): List<T> {
        val tableName = database.getProxyOpenHelper().getTableName(clazz)
        val whereClauseBuilder = WhereClauseBuilder(database)
        var whereClause: String? = null
        val whereArgsArray = whereFunc?.invoke()
        // Unlike update and delete, select accepts missing arguments and runs the query with no
        // WHERE clause.
        val parameterColumns = if (whereArgsArray != null) {
            val currentMethodName = Throwable().stackTrace[1].methodName
            resolveParameterColumns(findMethodByName(currentMethodName), whereArgsArray)
                ?.takeIf { it[0] != null }
                ?: throw NullPointerException("Select has no found Parameter Annotation with arguments")
        } else {
            null
        }
        if (parameterColumns != null) {
            whereClause = whereClauseBuilder.buildWhereClauseFromStrings(
                parameterColumns,
                whereConditionFunc?.invoke()
            )
        }
        val args = whereArgsArray?.let { whereClauseBuilder.toStringArgs(it) }
        // An empty where clause or orderBy is passed as null. limit is passed as decimal text, so
        // 10 becomes "10".
        val cursor = database.getWritableDatabase().query(
            tableName,
            if (TextUtils.isEmpty(whereClause)) null else whereClause,
            args,
            if (TextUtils.isEmpty(orderBy)) null else orderBy,
            limit?.toString()
        )
        // CursorMapper turns each result row into an instance of clazz.
        return CursorMapper<T>(database).readAll(cursor, clazz)
    }

    /**
     * params must hold at least one entry per placeholder, in order; any extra entries are
     * ignored.
     */
    fun execute(params: Array<Any?>, block: () -> String) {
        val originalSql = block.invoke()

        // Each {...} placeholder is replaced in order by the matching parameter
        fun Pattern.bindWhereClause(sql: String): String {
            val bindSql = StringBuffer()
            var i = 0
            val m = matcher(sql)
            while (m.find()) {
                val param = params[i]
                // quoteReplacement keeps any $ or \ in the rendered value from being read as a
                // group reference.
                m.appendReplacement(bindSql, Matcher.quoteReplacement(param.toSqlString()))
                i++
            }
            m.appendTail(bindSql)
            return bindSql.toString()
        }

        // Matches a brace pair around non-brace text. In "DELETE FROM t WHERE id = {id}" with
        // params [5], {id} is replaced by params[0] as rendered by toSqlString.
        val pattern = "\\{([^}])*\\}"
        val sql: String = Pattern.compile(pattern).bindWhereClause(originalSql)
        // The bound text runs as a single statement and returns no result.
        database.getWritableDatabase().execSQL(sql)
    }
}
