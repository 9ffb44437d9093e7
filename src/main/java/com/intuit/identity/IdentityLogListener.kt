package com.intuit.identity

/**
 * Receives the identity library's log messages that pass the configured [IdentityLogLevel].
 */
interface IdentityLogListener {
    fun log(logLevel: IdentityLogLevel, message: String?, error: Throwable?)
}

/**
 * Wraps [logListener] as the [Logger.Listener] the library logs to; null stays null.
 */
internal fun logListenerAdapter(logListener: IdentityLogListener?): Logger.Listener? =
    logListener?.let { listener ->
        object : Logger.Listener {
            override fun log(logLevel: Logger.LogLevel, message: String?, error: Throwable?) {
                listener.log(logLevel.toIdentityLogLevel(), message, error)
            }
        }
    }
