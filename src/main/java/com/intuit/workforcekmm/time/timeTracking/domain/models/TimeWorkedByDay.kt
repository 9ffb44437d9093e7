package com.intuit.workforcekmm.time.timeTracking.domain.models

import kotlinx.datetime.LocalDate

/**
 * Represents the duration of time worked by a person on a single day.
 * @property date [LocalDate] The date for which the duration is recorded.
 * @property durationInSeconds [Int] The total duration worked in seconds on the specified date.
 */
public data class TimeWorkedByDay(
    val date: LocalDate,
    val durationInSeconds: Int,
)
