/*
 * Keeps one process-wide set of string keys, null allowed, that callers can mark, test, unmark or
 * clear. A duplicate key is stored once.
 */
package com.evrilin.smartcityadmin.biz.domain

import java.util.HashSet

object CacheManager {

    private val cache = HashSet<String?>()

    fun add(key: String?) {
        cache.add(key)
    }

    fun contains(key: String?): Boolean {
        return cache.contains(key)
    }

    fun remove(key: String?) {
        cache.remove(key)
    }

    fun clear() {
        cache.clear()
    }

}
