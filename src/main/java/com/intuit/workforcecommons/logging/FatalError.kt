package com.intuit.workforcecommons.logging

import android.util.Log

import com.intuit.workforcecommons.CommonBuildConfig

/**
 * This is for logging critical errors that you can't recover from.
 * If something unexpected occurs or otherwise causes the app to encounter a critical failure.
 *
 *
 * In DEBUG mode only,
 * Will crash the app as if it encountered an uncaught exception,
 * to help make sure the developer notices the failure.
 * Useful for real-time error catching that won't impact end-users.
 *
 *
 * Recommended error message will look something like:
 * "AppName ${majorErrorType}; information helpful for debugging"
 * Ex: "QuickBooks Time is unable to save clock in/out entry; Data integrity may be compromised."
 *
 * @param reason a concise summary of the error
 * @param exception an additional exception to log, if any
 * */
fun fatalError(reason: String? = null, exception: Throwable?) {
    // A null reason falls back to a generic summary, which the debug throw below reuses.
    val errorSummary = reason ?: "The app encountered a critical error"
    // The stack trace goes on its own line; a null exception adds nothing.
    val errorMessage = exception?.let { error ->
        val callStack = error.getStackTraceString() ?: ""
        "\n$callStack"
    } ?: ""
    val tag = LogTag.generateLogTag().toString()

    //In production we don't want to crash the app
    Log.e(tag, "$errorSummary$errorMessage")

    // Throws a plain Throwable rather than an Exception, so catch (e: Exception) blocks, such as
    // the one in LogPublisher.flushLogs, do not swallow it.
    if (CommonBuildConfig.DEBUG) {
        Log.e(tag, "The app is running in DEBUG mode. Attempting to crash it so you definitely notice that something bad happened!")
        val errorMessage = exception?.message ?: "" //message of the exception or empty string
        throw Throwable(errorSummary + ". " + errorMessage)
    }
}
