/*
 * Holds a measured duration and whether the app went to background meanwhile.
 */
package com.intuit.identity.telemetry.performance

import kotlin.time.Duration

data class StopwatchData(
    val duration: Duration,
    val appEnteredBackgroundDuringExecution: Boolean
)
