/*
 * Filter for total-duration-by-date queries; each field defaults to Optional.Absent, meaning it is
 * not supplied.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

data class TimeTracking_TotalDurationByDateFilter(
  val timeForEntityId: Optional<String> = Optional.Absent,
  val dateRange: Optional<TimeTracking_DatePeriod> = Optional.Absent,
  val isExported: Optional<Boolean> = Optional.Absent,
)
