package com.intuit.identity

import android.os.Debug
import com.intuit.spc.authorization.handshake.internal.LogUtil
import com.intuit.spc.authorization.handshake.internal.flightrecorder.FlightRecorder
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.jvm.JvmStatic

/**
 * This class is used to manage logging of Authorization SDK.
 */
object Logger {
    /**
     * Holds only one listener. setListener replaces any earlier one.
     */
    private var listener: Listener? = null

    /**
     * Defines log level supported by the SDK.
     */
    enum class LogLevel {
        /**
         * Order matters, because isLoggable compares ordinals. Each level admits every level above
         * it: NONE admits nothing, and SENSITIVE admits all.
         */
        NONE,
        ERROR,
        WARN,
        INFO,
        DEBUG,
        VERBOSE,
        SENSITIVE;
    }

    /**
     * The log level.
     */
    var logLevel = LogLevel.NONE

    private var LOG_TAG = "Authorization"


    /**
     * Whether the logging should show the message for any actual output to the console.
     */
    val isLoggingEnabled: Boolean
        get() = LogUtil.LOG
    
    /**
     * Whether the logging should output any logs to the console.
     */
    fun setLoggingEnabled(flag: Boolean) {
        // This flag lives apart from logLevel and is not checked by isLoggable.
        LogUtil.LOG = flag
    }

    /**
     * Logs the given throwable, if any, at [LogLevel.ERROR].
     */
    fun log(ex: Throwable?) {
        // A null throwable logs nothing.
        ex?.let {
            logError(it)
        }
    }

    fun logError(message: String?) {
        log(LOG_TAG, LogLevel.ERROR, message)
    }

    fun logWarn(message: String?) {
        log(LOG_TAG, LogLevel.WARN, message)
    }

    fun logInfo(message: String?) {
        log(LOG_TAG, LogLevel.INFO, message)
    }

    fun logDebug(message: String?) {
        log(LOG_TAG, LogLevel.DEBUG, message)
    }

    fun logVerbose(message: String?) {
        log(LOG_TAG, LogLevel.VERBOSE, message)    }

    /**
     * Arguments must be name/value pairs with a String at each even index. An odd count reads past
     * the end. ("id", 5) gives "caller - id: '5'".
     */
    fun logMethod(vararg objects: Any?) {
        if (!isLoggable(LogLevel.INFO)) {
            return
        }
        val sb = StringBuilder()
        val e = Thread.currentThread().stackTrace
        // Frame 3 is taken as the calling method. Any extra call between the caller and here
        // shifts that frame.
        if (e.size >= 4) {
            var methodName = e[3].methodName
            // Constructors report "<init>", so the simple class name is prepended, giving
            // "Foo<init>".
            if ("<init>".equals(methodName, ignoreCase = true)) {
                val className = e[3].className
                methodName = className.substring(className.lastIndexOf(".") + 1) + methodName
            }
            sb.append(methodName)
        } else {
            sb.append("<Unknown method>")
        }
        sb.append(" -")
        for (i in objects.indices step 2) {
            sb.append(" " + (objects[i] as String) + ": '" + objects[i + 1] + "'")
        }
        logInfo(sb.toString())
    }

    fun logSensitive(message: String?) {
        log(LOG_TAG, LogLevel.SENSITIVE, message)    }


    /**
     * Lets Java callers reach the object through a static getter.
     */
    val instance
        @JvmName("instance") get() = this

    @JvmStatic
    fun getInstance(): Logger = this

    /**
     * Whether the given log level is loggable (will output to the console).
     */
    fun isLoggable(newLogLevel: LogLevel): Boolean {
        // With logLevel WARN (ordinal 2), ERROR (1) passes and INFO (3) is dropped.
        return logLevel.ordinal >= newLogLevel.ordinal
    }

    private fun logError(error: Throwable) {
        log(LOG_TAG, LogLevel.ERROR, error.message, error)
    }

    /**
     * Log a given message at a given level.
     */
    fun log(logTag: String, logLevel: LogLevel, logMessage: String?, error: Throwable? = null) {
        val errorMessage = logMessage ?: "No message"
        // Every message reaches the flight recorder before level filtering, even when logLevel is
        // NONE.
        FlightRecorder.recordLogMessage(logLevel.name, errorMessage)
        try {
            error?.let {
                val stringWriter = StringWriter()
                error.printStackTrace(PrintWriter(stringWriter))
                FlightRecorder.recordLogMessage(
                    logLevel.name,
                    stringWriter.toString()
                )
            }
            // With a debugger attached, ERROR and WARN go to the console and listener regardless
            // of logLevel. If they are also loggable, they are emitted twice.
            if (logLevel == LogLevel.ERROR || logLevel == LogLevel.WARN) {
                if (Debug.isDebuggerConnected()) {
                    LogUtil.e(logTag, errorMessage)
                    logListener(logLevel, errorMessage, error)
                }
            }
            if (!isLoggable(logLevel)) {
                return
            }

            when (logLevel) {
                LogLevel.ERROR -> {
                    LogUtil.e(logTag, errorMessage, error)
                    logListener(logLevel, errorMessage, error)
                }

                LogLevel.WARN -> {
                    LogUtil.w(logTag, errorMessage)
                    logListener(logLevel, errorMessage, error)
                }

                LogLevel.INFO -> {
                    LogUtil.i(logTag, errorMessage)
                    logListener(logLevel, errorMessage, error)
                }

                LogLevel.DEBUG -> {
                    LogUtil.d(logTag, errorMessage)
                    logListener(logLevel, errorMessage, error)
                }

                LogLevel.VERBOSE -> {
                    LogUtil.v(logTag, errorMessage)
                    logListener(logLevel, errorMessage, error)
                }

                // Sensitive messages use the verbose console priority.
                LogLevel.SENSITIVE -> {
                    LogUtil.v(logTag, errorMessage)
                    logListener(logLevel, errorMessage, error)
                }
                else -> {}
            }
        } catch (e: Exception) {
            // A failure while logging is reported here instead of thrown, and the listener still
            // gets the original message.
            LogUtil.e(logTag, e.message ?: "No message", e)
            logListener(logLevel, errorMessage, error)
        }
    }

    /**
     * Forwards a log message to the listener, if one is set.
     */
    private fun logListener(logLevel: LogLevel, message: String?, error: Throwable?) {
        listener?.log(logLevel, message, error)
    }

    /**
     * An interface which defines the contract for receiving log messages from the
     * Identity SDK.
     */
    interface Listener {
        fun log(logLevel: LogLevel, message: String?, error: Throwable?)
    }

    /**
     * Sets a listener which receives log messages from the Identity SDK.
     */
    fun setListener(newListener: Listener) {
        listener = newListener
    }
}
