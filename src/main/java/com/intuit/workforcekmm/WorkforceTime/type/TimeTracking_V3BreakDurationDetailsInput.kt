package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

/**
 * Represents a duration of time spent when a break was taken
 *
 * @param hours Number of hours.
 * @param minutes Number of minutes.
 * @param seconds Number of seconds.
 */
@Suppress("unused", "RedundantVisibilityModifier", "CanBeVal", "ClassName")
data class TimeTracking_V3BreakDurationDetailsInput (
    public val hours: Optional<Int?> = Optional.Absent,
    public val minutes: Optional<Int?> = Optional.Absent,
    public val seconds: Optional<Int?> = Optional.Absent
)
