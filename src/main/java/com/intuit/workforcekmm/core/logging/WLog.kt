/*
 * Shared logging front end where each public method tags a message with one of four fixed levels
 * and routes it through one private helper. That helper drops null or blank text. Otherwise it
 * wraps the text in a KMMLogMessage and hands it to the delegate held in CommonSandbox. Error and
 * critical calls append the throwable's stack trace after a newline.
 */
package com.intuit.workforcekmm.core.logging

import com.intuit.workforcekmm.core.sandbox.CommonSandbox

object WLog {
    val CRITICAL = LogLevelEntry(
        0,
        "CRIT"
    )

    val ERROR = LogLevelEntry(
        1,
        "ERROR"
    )

    val DEV = LogLevelEntry(
        2,
        "DEBUG"
    )

    val INFO = LogLevelEntry(
        3,
        "INFO"
    )

    /**
     * Requires CommonSandbox.logDelegate to be assigned first, since reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    private fun appendLogWithProps(loggingLevel: LogLevelEntry, logMessage: String?, props: Map<String,String>? = null) {
        // The check runs on the final text, so error("", t) becomes a newline plus stack trace,
        // which is not blank and is still logged.
        if (!logMessage.isNullOrBlank()) {
            CommonSandbox.logDelegate.log(KMMLogMessage(
                message = logMessage,
                level = loggingLevel,
                additionalProps = props
            ))
        }
    }

    fun info(message: String?, additionalProps: Map<String, String>? = null) {
        appendLogWithProps(INFO, message, additionalProps)
    }

    fun debug(message: String?, additionalProps: Map<String, String>? = null) {
        appendLogWithProps(DEV, message, additionalProps)
    }

    fun error(message: String, throwable: Throwable? = null, additionalProps: Map<String, String>? = null) {
        appendLogWithProps(ERROR, message + (throwable?.let {
            "\n" + it.getStackTraceString()
        } ?: ""), additionalProps)

    }

    fun crit(message: String?, throwable: Throwable? = null, additionalProps: Map<String, String>? = null) {
        appendLogWithProps(CRITICAL, message + (throwable?.let {
            "\n" + it.getStackTraceString()
        } ?: ""), additionalProps)

    }
}

/**
 * Null-tolerant wrapper over stackTraceToString that returns an empty string for a null receiver.
 */
fun Throwable?.getStackTraceString(): String {
    if (this == null) {
        return ""
    }
    return this.stackTraceToString()
}
