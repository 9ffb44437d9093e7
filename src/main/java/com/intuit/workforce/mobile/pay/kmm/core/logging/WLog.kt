/*
 * Builds leveled log entries and hands each non-blank one to the log delegate held in
 * KMMCommonSandbox, which must be assigned before any call here.
 */
package com.intuit.workforce.mobile.pay.kmm.core.logging

import com.intuit.workforce.mobile.pay.kmm.core.sandbox.KMMCommonSandbox

public object WLog {
    public val CRITICAL: LogLevelEntry = LogLevelEntry(0, "CRIT")
    public val ERROR: LogLevelEntry = LogLevelEntry(1, "ERROR")
    public val INFO: LogLevelEntry = LogLevelEntry(2, "INFO")
    private fun appendLogWithProps(
        loggingLevel: LogLevelEntry,
        logMessage: String?,
        props: Map<String, String>?
    ) {
        // Null, empty or whitespace-only messages are dropped, so the delegate never sees them.
        if (!logMessage.isNullOrBlank()) {
            val log = KMMLogMessage(logMessage, loggingLevel, additionalProps = props)
            KMMCommonSandbox.kMMLogDelegate.log(log)
        }
    }

    public fun info(message: String?, additionalProps: Map<String, String>? = null) {
        appendLogWithProps(INFO, message, additionalProps)
    }

    public fun error(
        message: String,
        throwable: Throwable? = null,
        additionalProps: Map<String, String>? = null
    ) {
        // Without a throwable the message passes unchanged; with one, "Save failed" becomes "Save
        // failed", a newline, then the stack trace.
        val build = message + (if (throwable != null) "\n${throwable.getStackTraceString()}" else "")
        appendLogWithProps(ERROR, build, additionalProps)
    }

    public fun crit(
        message: String?,
        throwable: Throwable? = null,
        additionalProps: Map<String, String>? = null
    ) {
        // Same building as error, but the entry is sent at the CRIT level, internal value 0.
        val build = message + (if (throwable != null) "\n${throwable.getStackTraceString()}" else "")
        appendLogWithProps(CRITICAL, build, additionalProps)
    }
}

/**
 * Gives an empty string for a null receiver, so callers need no null check.
 */
public fun Throwable?.getStackTraceString(): String = this?.stackTraceToString() ?: ""
