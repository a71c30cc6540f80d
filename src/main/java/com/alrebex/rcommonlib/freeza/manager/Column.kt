/*
 * Immutable description of one table column, tying its SQL name to the reflected Field it fills,
 * plus primary-key, auto-generate and nullability flags.
 */
package com.alrebex.rcommonlib.freeza.manager

import java.lang.reflect.Field

data class Column(private val columnName: String,
                  private val columnField: Field,
                  private val isPrimaryKey: Boolean = false,
                  private val isAutoGenerate: Boolean = false,
                  private val canNull: Boolean = false) {

    fun getField() = columnField

    fun getName() = columnName

    fun isAutoIncrement() = isAutoGenerate

    fun isNullable() = canNull

    fun isKey() = isPrimaryKey

}
