/*
 * Adapts an ILoggingDelegate to the ILogger interface. Each level-specific method forwards to one
 * private log routine, which drops messages whose level value is below the configured lowest
 * level, prefixes the rest with a fixed tag format, and maps the level to the matching
 * LogLevelType.
 */
package com.intuit.uxfabric.performance.observability

import com.intuit.android.fci.otel.util.ILogger
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate
import com.intuit.uxfabric.logging.interfaces.LogLevelType

class ObservabilityLogger(
    private val logger: ILoggingDelegate,
    level: ILogger.Level = ILogger.Level.INFO
    ) : ILogger {

    /**
     * Fixed at construction and compared by its value against each message's level.
     */
    override val lowestLevelToLog: ILogger.Level = level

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

    private fun log(level: ILogger.Level, tag: String, message: String, additionalInfo: Map<String, Any>) {
        // Only log messages that are at or above the lowest level to log
        if (level.value < lowestLevelToLog.value) return

        // Example: tag "Net" and message "done" become "RealUserMonitor-FCI:[Net] done";
        // additionalInfo is passed to the delegate as given.
        val formattedMessage = "RealUserMonitor-FCI:[$tag] $message"
        // Any level other than the four listed falls to the empty else branch and is not logged,
        // even when it passes the threshold.
        when (level) {
            ILogger.Level.DEBUG -> logger.log(LogLevelType.debug, formattedMessage, additionalInfo)
            ILogger.Level.INFO -> logger.log(LogLevelType.info, formattedMessage, additionalInfo)
            ILogger.Level.WARN -> logger.log(LogLevelType.warn, formattedMessage, additionalInfo)
            ILogger.Level.ERROR -> logger.log(LogLevelType.error, formattedMessage, additionalInfo)
            else -> {} // No log
        }
    }
}
