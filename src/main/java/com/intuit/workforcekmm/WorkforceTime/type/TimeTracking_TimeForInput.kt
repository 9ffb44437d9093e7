/*
 * Identifies who time is for: id is required, and timeForType may be left out.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

data class TimeTracking_TimeForInput(
  val id: String,
  val timeForType: Optional<TimeTracking_TimeForType> = Optional.Absent
)
