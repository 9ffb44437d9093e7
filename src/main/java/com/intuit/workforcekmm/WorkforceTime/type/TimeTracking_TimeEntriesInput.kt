package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

// This file was automatically generated and should not be edited.


data class TimeTracking_TimeEntriesInput(
  val orderBy: Optional<List<TimeTracking_TimeEntryOrderBy?>?> = Optional.Absent,
  val timeEntryFilter: Optional<TimeTracking_TimeEntryFilter?> = Optional.Absent
)
