package com.intuit.identity.telemetry.performance

import com.intuit.identity.components.lifecycle.AppLifecycleController
import com.intuit.identity.components.lifecycle.AppLifecycleObserver
import kotlin.time.Duration
import kotlin.time.TimeSource

/**
 * Times an operation and notes whether the app went to the background while it ran.
 */
class Stopwatch(
    private val appLifecycleController: AppLifecycleController,
    private val timeSource: TimeSource = TimeSource.Monotonic,
) {
    /** What one timing found. */
    data class Data(
        val duration: Duration,
        val appEnteredBackgroundDuringExecution: Boolean,
    )

    /** A running timing; [stop] ends it. */
    inner class Running internal constructor() : AppLifecycleObserver {
        private val mark = timeSource.markNow()

        @Volatile
        private var enteredBackground = false

        init {
            appLifecycleController.addLifecycleObserver(this)
        }

        override fun onAppEnterForeground() = Unit

        override fun onAppEnterBackground() {
            enteredBackground = true
        }

        override fun onAppResume() = Unit

        fun stop(): Data {
            appLifecycleController.removeLifecycleObserver(this)
            return Data(mark.elapsedNow(), enteredBackground)
        }
    }

    fun start(): Running = Running()
}

/**
 * Runs [operation], then times [execution]; reports the timing to [success] or, when [execution]
 * throws, to [failure] before rethrowing.
 */
suspend fun <T> measureExecution(
    stopwatch: Stopwatch,
    operation: () -> Unit,
    execution: suspend () -> T,
    success: (Stopwatch.Data) -> Unit,
    failure: (Exception, Stopwatch.Data) -> Unit,
): T {
    operation()
    val running = stopwatch.start()
    val result = try {
        execution()
    } catch (exception: Exception) {
        failure(exception, running.stop())
        throw exception
    }
    success(running.stop())
    return result
}
