/*
 * Holds a week's worked time, its target time and the week's dates.
 */
package com.brivador.android.modules.overview.compose.totals

import kotlin.time.Duration

data class WeekTotal(
    val time: Duration,
    val ofTime: Duration,
    val dateRange: DateRange
) {
    /**
     * A ratio, not a percent: 36h31m over 40h gives 2191 / 2400, about 0.91.
     */
    fun getPercentage(): Float = (time.inWholeMinutes.toFloat() / ofTime.inWholeMinutes).toFloat()
}
