package com.intuit.o11yrumandroid.performance.cache

/**
 * Collects items and hands them all to the callback once cacheLimit items are held, or when an
 * item is added cacheTimeoutInMS or later after the oldest held one, or on flush.
 */
class EventCache<T>(
    private val cacheLimit: Int,
    private val cacheTimeoutInMS: Long,
    private val callBack: CacheEvictionCallBack<T>
) {

    interface CacheEvictionCallBack<T> {
        fun cacheEvicted(data: ArrayList<T>)
    }

    private val items = ArrayList<T>()
    private var oldestInsertTime = 0L

    fun insert(item: T) {
        val evicted = synchronized(this) {
            val now = System.currentTimeMillis()
            if (items.isEmpty()) oldestInsertTime = now
            items.add(item)
            if (items.size >= cacheLimit || now - oldestInsertTime >= cacheTimeoutInMS) take() else null
        }
        evicted?.let { callBack.cacheEvicted(it) }
    }

    fun flush() {
        val evicted = synchronized(this) { if (items.isEmpty()) null else take() }
        evicted?.let { callBack.cacheEvicted(it) }
    }

    private fun take(): ArrayList<T> {
        val data = ArrayList(items)
        items.clear()
        return data
    }
}
