/*
 * Converts values to SQL argument strings, maps field types to SQL column types and collects every
 * declared field along a class hierarchy.
 */
package com.alrebex.rcommonlib.freeza.manager

import java.lang.reflect.Field

fun Any?.toSqlString(): String {
    // Values arrive boxed, so these checks match, while null or any other type, such as Float,
    // throws.
    if (this is String || this is Long || this is Double || this is Int) {
        return this.toString()
    }
    throw IllegalArgumentException("Not support special argument $this.")
}

fun sqlTypeOf(columnField: Field): String {
    val type = columnField.type
    return when {
        type == String::class.java -> "TEXT"
        type == Int::class.java -> "INTEGER"
        type == Long::class.java -> "BIGINT"
        type == Double::class.java -> "DOUBLE"
        type == ByteArray::class.java -> "BLOB"
        else -> throw IllegalAccessException("Not support db column type.")
    }
}

/**
 * 获得类中的全部字段。
 */
fun Class<*>.getAllFields(): List<Field> {
    // The class's own fields come first, then each superclass's in turn up to Object, and static
    // and private fields are included.
    val result = ArrayList<Field>()
    result.addAll(this.declaredFields)
    var clazz: Class<*>? = this.superclass
    while (clazz != null) {
        result.addAll(clazz.declaredFields)
        clazz = clazz.superclass//查找父类
    }
    return result
}
