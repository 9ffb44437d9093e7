/*
 * Holds cache settings: a limit of 20 and a 30-second timeout by default.
 */
package com.intuit.o11yrumandroid.performance.network

data class CacheConfig(
    val cacheLimit: Int = 20,
    val cacheTimeoutInMS: Long = 30 * 1000
)
