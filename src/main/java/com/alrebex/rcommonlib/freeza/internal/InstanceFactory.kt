package com.alrebex.rcommonlib.freeza.internal

import java.lang.reflect.Field

/**
 * Creates objects of classes that have no no-arg constructor, without running any constructor.
 */
class InstanceFactory private constructor(private val unsafe: Any) {

    fun <T> newInstance(clazz: Class<T>): T {
        val allocate = unsafe.javaClass.getMethod("allocateInstance", Class::class.java)
        @Suppress("UNCHECKED_CAST")
        return allocate.invoke(unsafe, clazz) as T
    }

    companion object {
        fun create(): InstanceFactory {
            val unsafeClass = Class.forName("sun.misc.Unsafe")
            val field: Field = unsafeClass.getDeclaredField("theUnsafe")
            field.isAccessible = true
            return InstanceFactory(field.get(null)!!)
        }
    }
}
