package com.intuit.identity.telemetry.logging

import com.intuit.identity.logging.Logger

/**
 * The tagged log that writes to the identity library's log.
 */
object IntuitIdentityLogger : Logger {
    override fun v(tag: String, message: String, throwable: Throwable?) = log(tag, com.intuit.identity.Logger.LogLevel.VERBOSE, message, throwable)
    override fun d(tag: String, message: String, throwable: Throwable?) = log(tag, com.intuit.identity.Logger.LogLevel.DEBUG, message, throwable)
    override fun i(tag: String, message: String, throwable: Throwable?) = log(tag, com.intuit.identity.Logger.LogLevel.INFO, message, throwable)
    override fun w(tag: String, message: String, throwable: Throwable?) = log(tag, com.intuit.identity.Logger.LogLevel.WARN, message, throwable)
    override fun e(tag: String, message: String, throwable: Throwable?) = log(tag, com.intuit.identity.Logger.LogLevel.ERROR, message, throwable)

    private fun log(tag: String, level: com.intuit.identity.Logger.LogLevel, message: String, throwable: Throwable?) {
        com.intuit.identity.Logger.getInstance().log(tag, level, message, throwable)
    }
}
