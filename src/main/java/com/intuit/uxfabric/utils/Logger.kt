/*
 * Sends shell log messages to Timber through a level filter and, when allowed, also appends them
 * to a file in the app's internal storage. Each public level method funnels into log, which
 * prefixes the tag with TAG and checks logLevel for console output. It then always passes the
 * message on to addLogInFileSystem. The file path has its own gates: a feature flag plus a
 * non-null, debuggable app context.
 */
package com.intuit.uxfabric.utils

import com.intuit.uxfabric.utils.Enum.Feature
import com.intuit.uxfabric.utils.config.ConfigManager
import com.intuit.uxfabric.utils.util.Utils
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.util.Calendar
import kotlin.jvm.JvmStatic
import timber.log.Timber

object Logger {
    const val TAG = "AppShell Library: "

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        log(tag, message, LogLevel.DEBUG)
    }
    @JvmStatic
    fun logWarn(tag: String, message: String) {
        log(tag, message, LogLevel.WARN)
    }
    @JvmStatic
    fun logInfo(tag: String, message: String) {
        log(tag, message, LogLevel.INFO)
    }
    @JvmStatic
    fun logFatal(tag: String, message: String) {
        log(tag, message, LogLevel.FATAL)
    }
    @JvmStatic
    fun logError(tag: String, message: String) {
        log(tag, message, LogLevel.ERROR)
    }

    /**
     * This is the console threshold, WARN by default: a message prints only when its level's value
     * is no greater than this one's.
     */
    var logLevel: LogLevel = LogLevel.WARN

    private fun log(tag: String, message: String, currentLogLevel: LogLevel) {
        if (currentLogLevel.value <=logLevel.value) {
            when(currentLogLevel) {
                LogLevel.WARN -> Timber.tag(TAG + tag).w(message)
                // FATAL uses Timber's error priority, while INFO and DEBUG both fall through to
                // debug.
                LogLevel.ERROR, LogLevel.FATAL -> Timber.tag(TAG + tag).e(message)
                else -> Timber.tag(TAG + tag).d(message)
            }
        }
        // This runs outside the level check, so a message filtered from the console can still
        // reach the file.
        addLogInFileSystem(tag, message, currentLogLevel)
    }

    @JvmStatic
    fun addLogInFileSystem(tag: String, message: String, currentLogLevel: LogLevel, filePath: String = "logs.txt") {

        // When the flag is off, the method returns silently, before any context check or error
        // log.
        if (!AppShell.getFeatureFlag().isEnabled(Feature.ADD_LOGS_INTO_THE_FILE_SYSTEM)) return

        val context = ConfigManager.getAppContext()
        if (context == null || !Utils.isDebuggable(context))  {
            Timber.tag(TAG + tag).e("Unable to write to logs file. App Context is null or not debuggable")
            return
        }
        try {
            /**
             * File names do not change on the file system. However, on Android, when a user uninstalls your app,
             * the system removes all files labeled under the app's internal directory.
             */
            val logFile = File(context.filesDir, filePath)
            if (!logFile.exists()) {
                logFile.createNewFile()
            }

            // FileWriter in append mode keeps earlier lines, and use closes the writer even if a
            // write throws. Each line holds a timestamp, the level name, the tag and the message.
            BufferedWriter(FileWriter(logFile, true)).use { bufferedWriter ->
                bufferedWriter.append("${Calendar.getInstance().time} $currentLogLevel $tag: $message")
                bufferedWriter.newLine()
            }

        } catch (e: Exception) {
            // Any I/O failure is only logged, so logging never throws to the caller.
            Timber.tag(TAG + tag).e(e, "Unable to write to logs file")
        }
    }
}
