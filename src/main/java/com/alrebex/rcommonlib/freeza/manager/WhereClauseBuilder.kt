package com.alrebex.rcommonlib.freeza.manager

import android.text.TextUtils
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import java.lang.reflect.Field

class WhereClauseBuilder(private val db: FreezaDatabase) {

    /**
     *
     * Get the where clause from the given fields.
     *
     * @param whereClauseFields the fields converted from where clause fields.
     * @param whereConditions the where clause's condition, default is '='.
     * Please note that the condition must correspond to the order of the field.
     */
    fun  buildWhereClause(whereClauseFields: Array<Field>, whereConditions: Array<String>?, tableName:String): String {
        val columns = db.getProxyOpenHelper().getColumns(tableName)

        // Null conditions means every term uses "=". Otherwise the sizes must match, so an empty
        // array only passes when there are no fields.
        if (whereConditions != null && whereConditions.size != whereClauseFields.size) {
            throw IllegalArgumentException("Condition is not empty, but clause's size != condition's size.")
        }

        var whereClause = ""
        for (index in whereClauseFields.indices) {
            // A field that is not among the table's columns gives an empty name, which produces
            // the term "=?".
            val name = findColumnName(whereClauseFields[index], columns)
            // Only the first term has no " AND " before it.
            val separator = if (TextUtils.isEmpty(whereClause)) "" else " AND "
            val condition = if (whereConditions != null && whereConditions.isNotEmpty()) whereConditions[index] else "="
            whereClause += separator + name + condition + "?"
        }

        return whereClause
    }

    /**
     * Get the where clause from the given column names.
     *
     * @param whereClauseString the strings converted from where clause fields.
     * @param whereConditions the where clause's condition, default is '='.
     * Please note that the condition must correspond to the order of the field.
     */
    fun buildWhereClauseFromStrings(whereClauseString: Array<out String?>, whereConditions: Array<out String?>?): String {
        if (whereConditions != null && whereConditions.size != whereClauseString.size) {
            throw IllegalArgumentException("Condition is not empty, but clause's size != condition's size.")
        }

        var whereClause = ""
        for (index in whereClauseString.indices) {
            // Names are inserted verbatim. A null element becomes the text "null".
            val name = whereClauseString[index]
            val separator = if (TextUtils.isEmpty(whereClause)) "" else " AND "
            val condition = if (whereConditions != null && whereConditions.isNotEmpty()) whereConditions[index] else "="
            whereClause += separator + name + condition + "?"
        }
        return whereClause
    }

    /**
     * Convert all the param to String.
     */
    fun toStringArgs(whereArgs: Array<out Any?>): Array<String> {
        // Order must follow the "?" placeholders. Null or unsupported values throw
        // IllegalArgumentException.
        return Array(whereArgs.size) { it -> whereArgs[it].toSqlString() }
    }

    private fun findColumnName(field: Field, columns: List<Column>): String {
        for (column in columns) {
            if (field == column.getField()) {
                return column.getName()
            }
        }
        return ""
    }

}
