package com.intuit.identity

/**
 * Tagged info and error messages through the library [Logger].
 */
internal object IntuitLogger {
    fun log(tag: String, message: String) = Logger.getInstance().log(tag, Logger.LogLevel.INFO, message)

    fun error(tag: String = "Identity", message: String, throwable: Throwable? = null) =
        Logger.getInstance().log(tag, Logger.LogLevel.ERROR, message, throwable)
}
