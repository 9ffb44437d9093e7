/*
 * Repeats an action on an IO-dispatched coroutine, waiting before each call, until an optional end
 * instant passes or stop is called; fire ignores calls while a loop runs, and stop drops the scope
 * so the next fire builds a new one.
 */
package com.intuit.workforcekmm.time.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlin.time.Duration

internal class Timer {

    private var timerScope: CoroutineScope? = null
    private var isRunning: Boolean = false

    fun fire(everyMilliseconds: Long, end: Instant?, action: () -> Unit) {
        if (timerScope == null) {
            timerScope = CoroutineScope(Dispatchers.IO)
        }

        if (isRunning) {
            return
        }

        isRunning = true
        timerScope?.launch {
            isRunning = true
            var started = Clock.System.now()
            // With everyMilliseconds 1000 and end 2.5 s ahead, calls land near 1, 2 and 3 s,
            // because the end is checked only after each call; an end already past means no call
            // at all.
            var diff = (end ?: Clock.System.now()).minus(started)
            // Without an end the timer keeps firing until stopped
            while (end == null || diff > Duration.ZERO) {
                delay(everyMilliseconds)
                action.invoke()
                diff = end?.minus(Clock.System.now()) ?: Clock.System.now().minus(Clock.System.now())
            }
            isRunning = false
        }
    }

    fun stop() {
        timerScope?.apply {
            if (isActive) {
                cancel()
                isRunning = false
            }
            timerScope = null
        }
    }
}
