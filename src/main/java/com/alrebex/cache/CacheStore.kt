package com.alrebex.cache

interface CacheStore<T> {
    fun save(data: T)
}
