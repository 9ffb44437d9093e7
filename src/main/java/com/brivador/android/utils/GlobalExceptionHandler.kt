/*
 * Acts as a process-wide crash handler: it logs the throwable's message, cause and stack trace,
 * records the crash, flushes pending logs with a bounded wait, then hands the throwable to the
 * previous default handler, or exits with status 2 if there was none.
 */
package com.brivador.android.utils

import android.os.StrictMode
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.logging.LogPublisher
import com.intuit.workforcecommons.logging.WorkflowTracking
import com.intuit.workforcecommons.logging.getStackTraceString
import kotlin.concurrent.thread
import kotlin.system.exitProcess
import kotlinx.coroutines.runBlocking

class GlobalExceptionHandler() : Thread.UncaughtExceptionHandler {
    /**
     * Read once at construction, so this holds whichever handler was the default when the object
     * was created.
     */
    private val defaultExceptionHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val exception = throwable.message
        val cause = throwable.cause
        val stackTrace = throwable.getStackTraceString()

        TLog.error(
            """
               |############################################
               |EXCEPTION HIT: $exception
               |Exception: $cause
               |Trace: $stackTrace
               |############################################
               """.trimMargin()
        )

        // A null message falls back to the full stack trace.
        WorkflowTracking.hitCrash(throwable.message ?: throwable.getStackTraceString())


        // Flush pending logs, waiting at most one second
        thread {
            // runBlocking lets the suspending flush run on the helper thread.
            runBlocking { LogPublisher.awaitFlush() }
            AppFabricSandbox.loggingDelegate?.flush()
        }.join(1000L)


        // Lifts all StrictMode thread limits for the rest of the handling on this thread.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

        // With no previous default handler, the process exits with status 2.
        defaultExceptionHandler?.uncaughtException(thread, throwable) ?: exitProcess(2)
    }
}
