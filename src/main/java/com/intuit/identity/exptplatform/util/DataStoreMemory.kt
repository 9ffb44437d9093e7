package com.intuit.identity.exptplatform.util

import java.util.concurrent.ConcurrentHashMap

/**
 * An in-memory key/value store; it lasts as long as the process and is safe across threads.
 */
class DataStoreMemory<T : Any> {
    private val items = ConcurrentHashMap<String, T>()

    fun getItem(key: String): T? = items[key]

    fun putItem(key: String, value: T) {
        items[key] = value
    }

    fun removeItem(key: String) {
        items.remove(key)
    }
}
