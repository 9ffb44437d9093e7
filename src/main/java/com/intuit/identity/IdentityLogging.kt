package com.intuit.identity

/**
 * Log levels of the identity library, from none to everything (including sensitive data).
 */
enum class IdentityLogLevel {
    None,
    Error,
    Warn,
    Info,
    Debug,
    Verbose,
    Sensitive
}

/**
 * Receives the identity library's log messages that pass the configured level.
 */
interface IdentityLogListener {
    fun log(logLevel: IdentityLogLevel, message: String?, error: Throwable?)
}

/**
 * Receives the identity library's metric events.
 */
interface MetricEventBroadcasterDelegate {
    fun eventOccurred(event: IdentityMetricEvent)
}

internal fun IdentityLogLevel.toInternalLogLevel(): Logger.LogLevel = when (this) {
    IdentityLogLevel.None -> Logger.LogLevel.NONE
    IdentityLogLevel.Error -> Logger.LogLevel.ERROR
    IdentityLogLevel.Warn -> Logger.LogLevel.WARN
    IdentityLogLevel.Info -> Logger.LogLevel.INFO
    IdentityLogLevel.Debug -> Logger.LogLevel.DEBUG
    IdentityLogLevel.Verbose -> Logger.LogLevel.VERBOSE
    IdentityLogLevel.Sensitive -> Logger.LogLevel.SENSITIVE
}

internal fun Logger.LogLevel.toIdentityLogLevel(): IdentityLogLevel = when (this) {
    Logger.LogLevel.NONE -> IdentityLogLevel.None
    Logger.LogLevel.ERROR -> IdentityLogLevel.Error
    Logger.LogLevel.WARN -> IdentityLogLevel.Warn
    Logger.LogLevel.INFO -> IdentityLogLevel.Info
    Logger.LogLevel.DEBUG -> IdentityLogLevel.Debug
    Logger.LogLevel.VERBOSE -> IdentityLogLevel.Verbose
    Logger.LogLevel.SENSITIVE -> IdentityLogLevel.Sensitive
}
