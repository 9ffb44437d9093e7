package com.intuit.workforcecommons.logging

import android.util.Log
import com.intuit.uxfabric.logging.interfaces.LogLevelType
import com.intuit.workforcecommons.CommonBuildConfig
import com.intuit.workforcecommons.LocalDevelopmentConfig
import com.intuit.workforcecommons.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A wrapper logging class for routing log messages to the appropriate destination
 */
object WLog {

    val CRITICAL = LogLevelEntry(0, "CRIT", LogLevelType.fatal) // something so bad the app should crash
    val ERROR = LogLevelEntry(1, "ERROR", LogLevelType.error)  // an error has occurred but we can recover or ignore
    val WARNING = LogLevelEntry(2, "WARN", LogLevelType.warn)    // a possible error may have occurred
    val INFO = LogLevelEntry(3, "INFO", LogLevelType.info)      // an informational message
    val DEBUG = LogLevelEntry(4, "DEBUG", LogLevelType.debug)    // a message which is not useful unless debugging


    /**
     * internalLogLevel rises as severity falls: 0 is CRITICAL and 4 is DEBUG.
     */
    data class LogLevelEntry(val internalLogLevel: Int, val name: String, val splunkLogLevelType: LogLevelType)

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Each key is a literal substring replaced in every logged message. mutableMapOf keeps
     * insertion order, so later replacements see the output of earlier ones.
     */
    private val sensitiveToRedacted : MutableMap<String, String> = mutableMapOf()

    // Add message that should be redacted
    fun addRedactedMessage(key: String, redaction:  String) {
        // Adding an existing key overwrites its previous redaction.
        sensitiveToRedacted[key] = redaction
    }

    /**
     * Does the actual grunt work of logging out to the appropriate destination given a message, log level, and optional
     * properties. Blank or null messages are skipped.
     */
    private fun appendLogWithProps(loggingLevel: LogLevelEntry, logMessage: String?, props: Map<String, String>? = mapOf()) {
        // Null, empty or whitespace-only messages are dropped, along with any props passed with
        // them.
        if (!logMessage.isNullOrBlank()) { // the message to log is valid

            var finalMessage: String = logMessage
            // Clean up log
            for ((key, value) in sensitiveToRedacted) {
                // Matching is case-sensitive. With key "abc" and redaction "***", "xabcx" becomes
                // "x***x", but "xABCx" is left as is.
                finalMessage = finalMessage.replace(key, value, ignoreCase = false)
            }

            LogPublisher.publishLog(
                LogMessage(
                    LogTag.generateLogTag(),
                    finalMessage,
                    loggingLevel,
                    additionalProps = props
                )
            )
        }
    }

    fun crit(message: String) {
        // Wrapping the message in a CriticalLogError provides a throwable whose stack trace starts
        // at this call.
        crit(message, CriticalLogError(message))
    }

    fun crit(message: String?, throwable: Throwable) {
        // With a null message the log holds only the stack trace.
        val logMessage = if (message == null) {
            throwable.getStackTraceString()
        } else {
            "$message\n${throwable.getStackTraceString()}"
        }

        // Under unit tests the crit is logged, but the app never crashes and no crit listener is
        // notified.
        if (Utils.isUnitTesting()) {
            this.appendLogWithProps(CRITICAL, logMessage)
            return
        }

        appendLogWithProps(CRITICAL, logMessage)

        if (CommonBuildConfig.DEBUG) {
            // An unset flag (null) counts as enabled. Only an explicit false keeps debug builds
            // alive.
            if (LocalDevelopmentConfig.readBoolean("crash_on_crit") != false) {
                fatalError(message, throwable) // This is what kills the app
            }
        } else {
            // Listeners always receive a CriticalLogError: an existing one is reused, and anything
            // else is wrapped.
            val e = if (throwable is CriticalLogError) throwable else CriticalLogError(throwable)
            // Don't pass the logging stack frames on with the reported error
            e.stackTrace = e.stackTrace.withoutLogOrigination()
            // This runs on the IO dispatcher, so the caller is not blocked while waiting for the
            // flush.
            coroutineScope.launch {
                LogPublisher.awaitFlush() // Allow external listener to have reference to critical errors
                LogPublisher.onCritRecorded(e)
            }
        }
    }

    fun crit(throwable: Throwable) {
        this.crit(null, throwable)
    }

    fun error(message: String, throwable: Throwable?) {
        // A null throwable gives an empty string, leaving the message followed by a bare newline.
        this.error("$message\n${throwable.getStackTraceString()}")
    }

    fun error(throwable: Throwable?) {
        this.error(throwable.getStackTraceString())
    }

    fun error(message: String?) {
        this.appendLogWithProps(ERROR, message)
    }

    fun error(message: String?, additionalProperties: Map<String, String>? = null) {
        this.appendLogWithProps(ERROR, message, additionalProperties)
    }

    fun error(message: String?, additionalProperties: Map<String, String>? = null, throwable: Throwable?) {
        this.appendLogWithProps(ERROR, "$message\n${throwable.getStackTraceString()}", additionalProperties)
    }

    fun warn(message: String) {
        this.appendLogWithProps(WARNING, message)
    }

    fun warn(message: String?, additionalProperties: Map<String, String>? = null) {
        this.appendLogWithProps(WARNING, message, additionalProperties)
    }

    fun info(message: String) {
        this.appendLogWithProps(INFO, message)
    }

    fun info(message: String?, additionalProperties: Map<String, String>? = null) {
        this.appendLogWithProps(INFO, message, additionalProperties)
    }

    fun debug(message: String) {
        this.appendLogWithProps(DEBUG, message)
    }

    fun debug(message: String?, additionalProperties: Map<String, String>? = null) {
        this.appendLogWithProps(DEBUG, message, additionalProperties)
    }

    fun onClick(buttonText: String) {
        // This goes through the INFO path, so redaction also applies to button text.
        this.info("[USER CLICKED]: $buttonText")
    }
}

/**
 * This filters the stack trace to remove the frames up to and including the last frame from a logging file
 */
fun Array<StackTraceElement>.withoutLogOrigination(): Array<StackTraceElement> {
    // Frames are matched by file name only, so any file with one of these names counts.
    val loggingFiles = listOf("TLog.kt", "Logger.kt", "WLog.kt")
    // The search runs from the end, finding the outermost logging frame. For [WLog.kt, WLog.kt,
    // Caller.kt], index 1 is found and [Caller.kt] remains.
    val loggerCritFrameIndex = this.indices.reversed().firstOrNull { index ->
        this[index].fileName in loggingFiles
    }
    return if (loggerCritFrameIndex != null) {
        // If the logging frame is the last one, the result is an empty array.
        this.sliceArray(IntRange(loggerCritFrameIndex + 1, this.size - 1))
    } else {
        // With no logging frame, the same array is returned unchanged.
        this
    }
}

fun Throwable?.getStackTraceString(): String {
    // Returning an empty string for null lets callers still concatenate with the message.
    if (this == null) return ""

    // Only OutOfMemoryError is caught. The fallback uses the throwable's message, which may be
    // null.
    return try { // this function sometimes encounters out of memory errors, so it is wrapped in a try/catch
        Log.getStackTraceString(this)
    } catch (e: OutOfMemoryError) {
        "- Using message instead of stack trace due to out of memory error! - ${this.message}"
    }
}
