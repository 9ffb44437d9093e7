package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

/**
 * Hours, minutes and seconds of a duration.
 */
data class TimeTracking_V3DurationDetailsInput(
  val hours: Optional<Int?> = Optional.Absent,
  val minutes: Optional<Int?> = Optional.Absent,
  val seconds: Optional<Int?> = Optional.Absent,
)
