package com.intuit.identity.internal

import com.intuit.identity.IdentityLogListener
import com.intuit.identity.Logger
import com.intuit.identity.toIdentityLogLevel

/**
 * Forwards the internal logger's messages to the app's listener, if any.
 */
internal fun logListenerAdapter(logListener: IdentityLogListener?): Logger.Listener = object : Logger.Listener {
    override fun log(logLevel: Logger.LogLevel, message: String?, error: Throwable?) {
        logListener?.log(logLevel.toIdentityLogLevel(), message, error)
    }
}
