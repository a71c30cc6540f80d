/*
 * Turns every row of a Cursor into a new instance of an entity class using reflection. readAll
 * asks the database's proxy open helper for the table name and column list, creates one object per
 * row, then copies each column that the cursor contains into the matching field, picking the
 * getter by the field's Java type. Instances come from the no-arg constructor first and from the
 * instance factory only when no such constructor exists. The cursor is closed in a finally block
 * once reading ends, even on error, so callers must not reuse it.
 */
package com.alrebex.rcommonlib.freeza.manager

import android.database.Cursor
import com.alrebex.rcommonlib.freeza.FreezaDatabase
import com.alrebex.rcommonlib.freeza.internal.InstanceFactory
import java.lang.reflect.InvocationTargetException

class CursorMapper<T>(private val db: FreezaDatabase) {

    /**
     * 读取Cursor到Result.
     */
    fun readAll(cursor: Cursor, clazz: Class<T>): List<T> {
        val result = ArrayList<T>()
        val tableName = db.getProxyOpenHelper().getTableName(clazz)
        val columns = db.getProxyOpenHelper().getColumns(tableName)
        try {
            while (cursor.moveToNext()) {
                try {
                    // This returns null only when the class has no no-arg constructor; if its
                    // constructor throws, the exception propagates and the factory is not tried.
                    var obj = this.createWithNoArgConstructor(clazz)
                    if (obj == null) {
                        obj = this.createWithFactory(clazz)
                    }
                    for (column in columns) {
                        // getColumnIndex gives -1 for a name that is not in the result set, and
                        // such fields keep the value the constructor gave them.
                        val index = cursor.getColumnIndex(column.getName())
                        val columnField = column.getField()
                        val columnClazz = columnField.type
                        if (index != -1) {
                            // This allows private fields to be written.
                            columnField.isAccessible = true
                            // Int::class.java and the others here are primitive classes, so a
                            // field declared as Int? (a boxed java.lang.Integer) falls to else and
                            // stays unset, as do Float or Boolean fields.
                            when (columnClazz) {
                                String::class.java -> {
                                    columnField.set(obj, cursor.getString(index))
                                }
                                Double::class.java -> {
                                    columnField.set(obj, cursor.getDouble(index))
                                }
                                Int::class.java -> {
                                    columnField.set(obj, cursor.getInt(index))
                                }
                                Long::class.java -> {
                                    columnField.set(obj, cursor.getLong(index))
                                }
                                ByteArray::class.java -> {
                                    columnField.set(obj, cursor.getBlob(index))
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    result.add(obj!!)
                } catch (e: InstantiationException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            }
        } finally {
            cursor.close()
        }
        return result
    }

    /**
     * 创建实例对象
     */
    fun createWithFactory(clazz: Class<T>): T? {
        // Any exception from the factory is printed and turned into null.
        return try {
            InstanceFactory.create().newInstance(clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 实例化对象
     */
    fun createWithNoArgConstructor(clazz: Class<T>): T? {
        try {
            // getDeclaredConstructor throws NoSuchMethodException when there is no parameterless
            // constructor, and that case maps to null below.
            val constructor = clazz.getDeclaredConstructor()

            if (!constructor.isAccessible) {
                constructor.isAccessible = true
            }
            try {
                return constructor.newInstance()
            } catch (e: InstantiationException) {
                // A constructor that exists but fails is wrapped and rethrown instead of returning
                // null.
                throw RuntimeException("Failed to invoke $constructor with no args", e)
            } catch (e: InvocationTargetException) {
                // Expose the cause.
                throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
            } catch (e: IllegalAccessException) {
                throw AssertionError(e)
            }
        } catch (ignored: NoSuchMethodException) {
            return null
        }
    }
}
