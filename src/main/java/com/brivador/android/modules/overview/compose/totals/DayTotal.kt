/*
 * A day's time against ofTime, with an on-the-clock flag.
 */
package com.brivador.android.modules.overview.compose.totals

import kotlin.time.Duration

data class DayTotal(
    val time: Duration,
    val ofTime: Duration,
    val onTheClock: Boolean
) {
    /**
     * Whole-minute ratio: 120 of 480 gives 0.25; a zero ofTime yields NaN or Infinity.
     */
    val percentage: Float
        get() = time.inWholeMinutes.toFloat() / ofTime.inWholeMinutes.toFloat()
}
