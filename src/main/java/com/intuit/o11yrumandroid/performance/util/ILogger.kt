package com.intuit.o11yrumandroid.performance.util

/**
 * Logger the library writes through; levels below lowestLevelToLog are dropped.
 */
interface ILogger {
    val lowestLevelToLog: Level

    fun d(tag: String, message: String, additionalInfo: MutableMap<String, Any> = mutableMapOf())

    fun i(tag: String, message: String, additionalInfo: MutableMap<String, Any> = mutableMapOf())

    fun w(tag: String, message: String, additionalInfo: MutableMap<String, Any> = mutableMapOf())

    fun e(tag: String, message: String, additionalInfo: MutableMap<String, Any> = mutableMapOf())

    enum class Level(val value: Int) {
        DEBUG(0),
        INFO(1),
        WARN(2),
        ERROR(3)
    }
}
