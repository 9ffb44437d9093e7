package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

// This file was automatically generated and should not be edited.


data class TimeTracking_TimeAgainstInput(
  val orderOn: TimeTracking_TimeAgainstOrderOn,
  val timeForEntityId: Optional<String> = Optional.Absent
)
