/*
 * Input pairing a sort order with a filter; orderBy takes Optional<List?>, so an explicit null
 * differs from absent.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

data class TimeTracking_TotalDurationByDateInput(
  val orderBy: Optional<List<TimeTracking_TotalDurationByDateOrderBy>?> = Optional.Absent,
  val totalDurationFilter: Optional<TimeTracking_TotalDurationByDateFilter> = Optional.Absent,
)
