/*
 * Passes log requests from web content to the sandbox's logging delegate. handleMessage first
 * checks that a delegate exists, then validates the message with isMessageValid. It then maps the
 * level name to a LogLevelType, merges the message context and payload into one map, logs through
 * the delegate and completes with no result and no error. A missing delegate or an invalid message
 * is answered through the base class error helpers instead.
 */
package com.intuit.uxfabric.web.bridge.handlers

import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.uxfabric.logging.interfaces.getLoggingDelegate
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox
import com.intuit.uxfabric.utils.Logger
import com.intuit.uxfabric.utils.util.Utils
import com.intuit.uxfabric.web.bridge.IBridgeResponderCompletionHandler
import com.intuit.uxfabric.web.bridge.MessageCategory
import com.intuit.uxfabric.web.bridge.MessageCommand
import com.intuit.uxfabric.web.bridge.json.BridgeMessage

open class LoggingMessageHandler : BaseMessageHandler() {

    override val handlerTag = "LoggingMessageHandler"
    override val category = MessageCategory.logging
    override val commands = listOf(MessageCommand.log)

    companion object {
        private const val LOG_LOG = "log"
        private const val LOG_INFO = "info"
        private const val LOG_WARN = "warn"
        private const val LOG_DEBUG = "debug"
        private const val LOG_ERROR = "error"
        private const val LOG_FATAL = "fatal"
        private const val LOG_EXCEPTION = "exception"
    }

    // Overrides
    override fun handleMessage(sandbox: ISandbox, bridgeMessage: BridgeMessage, bridgeResponderCompletionHandler: IBridgeResponderCompletionHandler) {
        // The delegate is checked before validity, so a missing delegate is reported even when the
        // message is also malformed.
        if (sandbox.getLoggingDelegate() == null) {
            handleWithDelegateMissingError(bridgeMessage, bridgeResponderCompletionHandler)
        } else if (!isMessageValid(bridgeMessage)) {
            handleWithInvalidMessageError(bridgeMessage, bridgeResponderCompletionHandler)
        } else {
            Logger.logDebug(handlerTag, "In $handlerTag handleMessage")
            // An unrecognised level name, for example "trace", falls through to debug in
            // convertStringToLogLevelType.
            val type = convertStringToLogLevelType(bridgeMessage.payload["levelName"].toString())
            val message = bridgeMessage.payload["message"].toString()
            val contextMap: MutableMap<String, Any?> = mutableMapOf()
            // Context entries are copied first and payload entries after, so on a duplicate key
            // the payload value wins. For example, a context levelName "x" is replaced by a
            // payload levelName "warn". The payload's own levelName and message keys also end up
            // in this map.
            bridgeMessage.context?.let {
                contextMap.putAll(it)
            }
            bridgeMessage.payload?.let {
                contextMap.putAll(it)
            }
            Logger.logDebug(handlerTag, "In $handlerTag message: $message contextMap: $contextMap")
            sandbox.getLoggingDelegate()?.log(type, message, contextMap)
            // Completion is sent with null result and null error once the log call returns.
            bridgeResponderCompletionHandler.complete(bridgeMessage, null, null)
        }
    }

    /**
     * Checks run in order and stop at the first failure: a valid action, a non-empty payload, a
     * non-blank levelName, then a non-blank message. A failed action check returns false without
     * logging anything here.
     */
    override fun isMessageValid(bridgeMessage: BridgeMessage): Boolean {
        if (isActionValid(bridgeMessage)) {
            // Payload should not be null
            if (bridgeMessage.payload.isNullOrEmpty()) {
                Logger.logError(handlerTag, "Payload cannot be null")
                return false
            }
            // log level should not be null or empty
            if (Utils.nullSafeToString(bridgeMessage.payload["levelName"]).isNullOrBlank()) {
                Logger.logError(handlerTag, "Log level cannot be null")
                return false
            }
            // message should not be null or empty
            if (Utils.nullSafeToString(bridgeMessage.payload["message"]).isNullOrBlank()) {
                Logger.logError(handlerTag, "Message cannot be null")
                return false
            }
            return true
        } else {
            return false
        }
    }

    // Private methods
    private fun convertStringToLogLevelType(logLevelString: String): LogLevelType {
        // Matching is exact and case-sensitive. "log" maps to info and "exception" maps to error,
        // while "WARN" or any other unknown text maps to debug.
        return when (logLevelString) {
            LOG_LOG -> LogLevelType.info
            LOG_INFO -> LogLevelType.info
            LOG_WARN -> LogLevelType.warn
            LOG_DEBUG -> LogLevelType.debug
            LOG_ERROR -> LogLevelType.error
            LOG_FATAL -> LogLevelType.fatal
            LOG_EXCEPTION -> LogLevelType.error
            else -> LogLevelType.debug
        }
    }
}
