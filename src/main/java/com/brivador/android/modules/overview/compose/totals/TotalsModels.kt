/*
 * Fixed example totals whose dates are computed from the current date when these values are first
 * initialised. A day total, two week totals, three pay periods and two combined totals cover the
 * states the totals types can take: under target, over target, and with or without pay periods.
 */
package com.brivador.android.modules.overview.compose.totals

import com.intuit.workforcecommons.extensions.current
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus

/**
 * 5h12m of an 8h target while clocked in, so the day is shown as still in progress.
 */
val workingDayTotal = DayTotal(
    time = 5.hours + 12.minutes,
    ofTime = 8.hours,
    onTheClock = true
)

val weekTotalGoodState = WeekTotal(
    time = 36.hours + 31.minutes,
    ofTime = 40.hours,
    dateRange = DateRange(
        start = LocalDate.current().minus(1, DateTimeUnit.WEEK),
        end = LocalDate.current()
    )
)

/**
 * 42h26m against 40h gives a ratio above one (2546 / 2400 minutes, about 1.06), which is the
 * overtime case; the good state above stays under one.
 */
val weekTotalOvertime = WeekTotal(
    time = 42.hours + 26.minutes,
    ofTime = 40.hours,
    dateRange = DateRange(
        start = LocalDate.current().minus(1, DateTimeUnit.WEEK),
        end = LocalDate.current()
    )
)

/**
 * Three consecutive one-week ranges, newest first; each range starts on the date the next newer
 * one ends.
 */
val defaultPayPeriods = PayPeriods(
    listOf(
        PayPeriod(
            range = DateRange(
                start = LocalDate.current().minus(1, DateTimeUnit.WEEK),
                end = LocalDate.current()
            ),
            workedDuration = 12.hours
        ),
        PayPeriod(
            range = DateRange(
                start = LocalDate.current().minus(2, DateTimeUnit.WEEK),
                end = LocalDate.current().minus(1, DateTimeUnit.WEEK)
            ),
            workedDuration = 36.hours + 12.minutes
        ),
        PayPeriod(
            range = DateRange(
                start = LocalDate.current().minus(3, DateTimeUnit.WEEK),
                end = LocalDate.current().minus(2, DateTimeUnit.WEEK)
            ),
            workedDuration = 36.hours + 12.minutes + 14.seconds
        )
    )
)

val defaultTotal = Totals(
    workingDayTotal,
    weekTotalOvertime,
    defaultPayPeriods
)

/**
 * A null pay-period list matches what the view model produces when pay periods are hidden or there
 * are no recent timesheets.
 */
val noPayPeriodsTotal = Totals(
    workingDayTotal,
    weekTotalOvertime,
    null
)
