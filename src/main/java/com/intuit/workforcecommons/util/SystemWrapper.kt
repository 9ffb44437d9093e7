/*
 * Routes wall-clock, instant and sleep calls through one object instead of calling the system
 * directly.
 */
package com.intuit.workforcecommons.util

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

object SystemWrapper {
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    fun currentInstant(): Instant = Clock.System.now()

    fun sleep(millis: Long) = Thread.sleep(millis)
}
