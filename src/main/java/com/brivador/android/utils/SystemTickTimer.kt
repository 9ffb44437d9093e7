/*
 * Calls onUpdate about once per second, aligned to whole wall-clock seconds. start first stops any
 * previous timer, then each tick of a 1000 ms Timer launches a coroutine in scope that waits for
 * the next second boundary before calling onUpdate.
 */
package com.brivador.android.utils

import java.util.Date
import java.util.Timer
import kotlin.concurrent.timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SystemTickTimer(val scope: CoroutineScope, val onUpdate: suspend () -> Unit) {
    private var updateTimeLabelJob: Timer? = null
    private var running: Boolean = false

    fun start() {
        stop()
        val name = "SystemTickTimer-" + ++timerCount
        updateTimeLabelJob = timer(
            name = name,
            startAt = Date(),
            period = 1000L
        ) {
            scope.launch {
                val currentTimeInMilliSecs: Long = System.currentTimeMillis()
                // Rounds up to the next whole second: 12345 ms becomes 13000, giving a delay of
                // about 655 ms.
                val roundedUpTimeInMilliSecs = (currentTimeInMilliSecs + 999) / 1000 * 1000
                val delayAmount = roundedUpTimeInMilliSecs - System.currentTimeMillis()
                delay(delayAmount)
                onUpdate()
            }
        }
        running = true
    }

    fun stop() {
        updateTimeLabelJob?.cancel()
        updateTimeLabelJob = null
        running = false
    }

    internal fun isStarted() = running

    companion object {
        /**
         * Shared by all instances and only used to give each timer thread a distinct name.
         */
        private var timerCount = 0
    }
}
