package com.intuit.identity.telemetry.logging

import com.intuit.identity.IdentityLogLevel
import com.intuit.identity.Logger
import com.intuit.identity.toInternalLogLevel

/**
 * Logger used by the SDK's components.
 */
interface IdentityLogger {
    fun isLoggable(logLevel: IdentityLogLevel): Boolean
    fun v(message: String, error: Throwable? = null)
    fun d(message: String, error: Throwable? = null)
    fun i(message: String, error: Throwable? = null)
    fun w(message: String, error: Throwable? = null)
    fun e(message: String, error: Throwable? = null)
    fun s(message: String, error: Throwable? = null)
}

/**
 * [IdentityLogger] writing through the library [Logger] under [tag].
 */
class TaggedIdentityLogger(private val tag: String = "Identity") : IdentityLogger {
    override fun isLoggable(logLevel: IdentityLogLevel): Boolean =
        Logger.getInstance().isLoggable(logLevel.toInternalLogLevel())

    override fun v(message: String, error: Throwable?) = log(Logger.LogLevel.VERBOSE, message, error)
    override fun d(message: String, error: Throwable?) = log(Logger.LogLevel.DEBUG, message, error)
    override fun i(message: String, error: Throwable?) = log(Logger.LogLevel.INFO, message, error)
    override fun w(message: String, error: Throwable?) = log(Logger.LogLevel.WARN, message, error)
    override fun e(message: String, error: Throwable?) = log(Logger.LogLevel.ERROR, message, error)
    override fun s(message: String, error: Throwable?) = log(Logger.LogLevel.SENSITIVE, message, error)

    private fun log(level: Logger.LogLevel, message: String, error: Throwable?) =
        Logger.getInstance().log(tag, level, message, error)
}
