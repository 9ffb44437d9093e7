/*
 * Adapts the RUM library's logger interface onto the app's logging delegate. Each of the four
 * level methods funnels into log. log drops entries whose level value is below lowestLevelToLog's
 * value, folds the tag into the message text and maps the level to the matching LogLevelType. The
 * additional info is forwarded to the delegate unchanged.
 */
package com.intuit.uxfabric.performance.observability

import com.intuit.o11yrumandroid.performance.util.ILogger
import com.intuit.uxfabric.logging.interfaces.ILoggingDelegate
import com.intuit.uxfabric.logging.interfaces.LogLevelType

class RUMLogger(val logger: ILoggingDelegate, level: ILogger.Level = ILogger.Level.INFO): ILogger {
    /**
     * Fixed at construction; it defaults to INFO when no level is passed.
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
        // Drop logs below min level
        if (level.value < lowestLevelToLog.value) {
            return
        }
        // The tag is folded into the message because the delegate call takes no tag. For example,
        // tag "Net" and message "sent" give "RealUserMonitor-Perf:[Net] sent".
        val fullTag = "RealUserMonitor-Perf:[$tag]"
        val fullMessage = "$fullTag $message"
        // Any other Level value falls to the else branch and is discarded, even after passing the
        // level filter.
        when (level) {
            ILogger.Level.DEBUG -> {
                logger.log(logLevel = LogLevelType.debug, message = fullMessage, additionalInfo = additionalInfo)
            }

            ILogger.Level.INFO -> {
                logger.log(
                    logLevel = LogLevelType.info,
                    message = fullMessage,
                    additionalInfo = additionalInfo
                )
            }

            ILogger.Level.WARN -> {
                logger.log(logLevel = LogLevelType.warn, message = fullMessage, additionalInfo = additionalInfo)
            }

            ILogger.Level.ERROR -> {
                logger.log(logLevel = LogLevelType.error, message = fullMessage, additionalInfo = additionalInfo)
            }

            else -> Unit
        }
    }
}
