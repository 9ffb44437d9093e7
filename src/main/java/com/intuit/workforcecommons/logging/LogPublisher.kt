package com.intuit.workforcecommons.logging

import android.util.Log

import com.intuit.workforcecommons.CommonBuildConfig
import com.intuit.workforcecommons.LocalDevelopmentConfig
import com.intuit.workforcecommons.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

//Important public vars related to how the LogPublisher will interact with the app
object LogPublisher {
    /**
     * Off by default; while false, publishLog sends nothing to logcat.
     */
    var logcatLogging = false

    private var publishJob: Job? = null
    /**
     * Touched only inside synchronized(this), by both publishLog and flushLogs.
     */
    private val loggingQueue = ArrayList<LogMessage>()
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Buttons in dev testing settings can override the BuildConfig.DEBUG
     * to test logging to splunk locally
     */
    private val devLogToSplunk: Boolean by lazy {
        LocalDevelopmentConfig.readBoolean("log_to_splunk") ?: false
    }

    var onLogPublished: (LogMessage) -> Unit = {}
    var onCritRecorded: (Throwable) -> Unit = {}

    /**
     * Logs a log message to logcat and waits to forward the log message to to the log publisher service
     * @param logMessage a shared LogMessage
     */
    internal fun publishLog(logMessage: LogMessage) = synchronized(this) {
        logToLogcat(logMessage)
        loggingQueue.add(logMessage)

        // Only start the coroutine job if it isn't already running
        if (publishJob == null) {
            // While tests are running, call flush synchronously
            if (Utils.isUnitTesting()) { // While tests are running, call flush synchronously
                // Runs on the caller's thread while still holding the lock; the lock is reentrant,
                // so flushLogs can take it again.
                flushLogs()
            } else { // Otherwise, call it asynchronously on the Dispatcher's IO thread.
                publishJob = coroutineScope.launch {
                    flushLogs()
                }
            }
        }
    }

    /**
     * Wait for any logs submitted with `publishLog(logMessage: LogMessage)`.
     */
    suspend fun awaitFlush() {
        // Returns at once when no job is running.
        publishJob?.join()
    }

    private fun flushLogs() {
        try {
            while (true) {
                val logMessage = synchronized(this) {
                    // Take a single message from the queue, or stop if the queue is empty. Synchronized so existing logs can be flushed while incoming logs are queued
                    loggingQueue.removeFirstOrNull() ?: run {
                        // Cleared under the lock once the queue is empty, so the next publishLog
                        // starts a new job and no queued message is left behind.
                        publishJob = null
                        return
                    }
                }

                // Release builds always deliver; debug builds deliver only when log_to_splunk is
                // set.
                if (!CommonBuildConfig.DEBUG || devLogToSplunk) {
                    onLogPublished(logMessage) //Deliver the log message to the interface
                }

                FileLogger.logToFile(logMessage)
            }
        } catch (e: Exception) {
            synchronized(this) { publishJob = null }
            fatalError(e.message, e)
        }
    }

    /**
     * Logs to logcat
     * @param log The log to send to logcat
     */
    private fun logToLogcat(log: LogMessage) {
        //Note: There is a _very_ small chance that the logcat message will appear before the onLogPublished message because of the asynchronous nature of the logging process
        val tag = "[QBTime]${log.tag}"
        if (logcatLogging) {
            with(log) {
                when (this.level) {
                    // CRITICAL and ERROR both use Log.e; any other level falls back to Log.d.
                    WLog.CRITICAL, WLog.ERROR -> Log.e(tag, this.message)
                    WLog.WARNING -> Log.w(tag, this.message)
                    WLog.INFO -> Log.i(tag, this.message)
                    WLog.DEBUG -> Log.d(tag, this.message)
                    else -> Log.d(tag, this.message)
                }
            }
        }
    }
}
