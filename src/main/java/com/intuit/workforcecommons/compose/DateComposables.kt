package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.intuit.workforcecommons.extensions.toFormat
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.overview.compose.totals.DateRange
import kotlin.time.Duration

@Composable
/**
 * Returns a string that represents the provided duration in the format hours and minutes in the
 * current users locale language.
 *
 * @param duration
 * @return A formatted string that represents the provided duration in hours and minutes.
 */
fun toHourMinuteString(duration: Duration): String {
    // Both parts come from whole minutes, dropping leftover seconds: 125m 40s gives 2 and 5, and
    // -90m gives -1 and -30.
    val hours = duration.inWholeMinutes / 60
    val minutes = duration.inWholeMinutes % 60
    return stringResource(
        R.string.hours_and_minutes,
        hours,
        minutes
    )
}

/**
 * Returns a formatted string representing the provided date range.
 *
 * @param dateRange The [DateRange] to be formatted.
 * @return A formatted string representing the date range.
 */
@Composable
fun dateRangeString(dateRange: DateRange): String {
    val startDate = dateRange.start.toFormat("d MMM")
    // Neither day is zero-padded, giving e.g. "5 Mar - 9 Mar".
    val endDate = dateRange.end.toFormat("d MMM")
    return "$startDate - $endDate"
}
