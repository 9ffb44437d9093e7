/*
 * Routes the library's log calls by level to an externally registered logger, or to Timber when
 * none is set. The four level methods share one private path that drops calls below a threshold
 * and merges a fixed library entry into the caller's map. logToLocal skips that threshold and the
 * external logger and writes to Timber directly.
 */
package com.intuit.o11yrumandroid.performance.util

import com.intuit.o11yrumandroid.performance.RUMPerformanceProvider
import timber.log.Timber

object Logger : ILogger {
    private val metadata = mutableMapOf<String, Any>("library" to "com.intuit.o11yrumandroid")
    /**
     * Read from the registered logger when this object is first initialized, so a logger
     * registered later does not change it unless it is reassigned.
     */
    override var lowestLevelToLog: ILogger.Level =
        RUMPerformanceProvider.logger?.lowestLevelToLog ?: ILogger.Level.DEBUG

    override fun d(tag: String, message: String, additionalInfo: MutableMap<String, Any>) {
        log(ILogger.Level.DEBUG, tag, message, additionalInfo)
    }

    override fun i(tag: String, message: String, additionalInfo: MutableMap<String, Any>) {
        log(ILogger.Level.INFO, tag, message, additionalInfo)
    }

    override fun w(tag: String, message: String, additionalInfo: MutableMap<String, Any>) {
        log(ILogger.Level.WARN, tag, message, additionalInfo)
    }

    override fun e(tag: String, message: String, additionalInfo: MutableMap<String, Any>) {
        log(ILogger.Level.ERROR, tag, message, additionalInfo)
    }

    fun logToLocal(
        tag: String,
        message: String,
        additionalInfo: Map<String, Any> = HashMap(),
        level: ILogger.Level = ILogger.Level.DEBUG
    ) {
        when (level) {
            // Timber takes additionalInfo as a format argument, so it appears only where the
            // message has a placeholder.
            ILogger.Level.DEBUG -> Timber.tag(tag).d(message, additionalInfo)
            ILogger.Level.INFO -> Timber.tag(tag).i(message, additionalInfo)
            // WARN is written at error priority here, unlike in log.
            ILogger.Level.WARN, ILogger.Level.ERROR -> Timber.tag(tag).e(message, additionalInfo)
            else -> { /* DO Nothing */ }
        }
    }

    private fun log(
        level: ILogger.Level,
        tag: String,
        message: String,
        additionalInfo: MutableMap<String, Any>
    ) {
        // For example, with the threshold at INFO, a DEBUG call returns without logging anything.
        if (level.value >= lowestLevelToLog.value) {
            // Adds to the caller's map, so the caller sees the library entry afterwards, and an
            // existing key with the same name is overwritten.
            additionalInfo.putAll(metadata)
            val messageWithInfo = "$message additionalInfo: $additionalInfo"
            // Falls back to Timber only when no external logger is registered
            when (level) {
                // The external logger gets the bare message and the map separately; only Timber
                // gets them joined into one string.
                ILogger.Level.DEBUG -> RUMPerformanceProvider.logger?.d(tag, message, additionalInfo)
                    ?: Timber.tag(tag).d(messageWithInfo)

                ILogger.Level.INFO -> RUMPerformanceProvider.logger?.i(tag, message, additionalInfo)
                    ?: Timber.tag(tag).i(messageWithInfo)

                ILogger.Level.WARN -> RUMPerformanceProvider.logger?.w(tag, message, additionalInfo)
                    ?: Timber.tag(tag).w(messageWithInfo)

                ILogger.Level.ERROR ->
                    RUMPerformanceProvider.logger?.e(tag, message, additionalInfo)
                        ?: Timber.tag(tag).e(messageWithInfo)

                else -> { /* DO Nothing */ }
            }
        }
    }
}
