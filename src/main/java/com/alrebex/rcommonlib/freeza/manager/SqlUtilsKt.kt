package com.alrebex.rcommonlib.freeza.manager

import java.lang.reflect.Field

fun toSqlString(param: Any): String {
    if (param is String || param is Long || param is Double || param is Int) {
        return param.toString()
    }
    throw IllegalArgumentException("Not support special argument $param.")
}

fun sqlTypeOf(columnField: Field): String {
    val type = columnField.type
    return when {
        type == String::class.java -> "TEXT"
        type == Int::class.java -> "INTEGER"
        type == Long::class.java -> "BIGINT"
        type == Double::class.java -> "DOUBLE"
        type == Byte::class.java -> "BLOB"
        else -> throw IllegalAccessException("Not support db column type.")
    }
}

/**
 * 获得类中的全部字段。
 */
fun Class<Any>.getAllFields(): List<Field> {
    val result = ArrayList<Field>()
    result.addAll(this.declaredFields)
    var clazz: Class<*>? = this.superclass
    while (clazz != null) {
        result.addAll(clazz.declaredFields)
        clazz = clazz.superclass//查找父类
    }
    return result
}
