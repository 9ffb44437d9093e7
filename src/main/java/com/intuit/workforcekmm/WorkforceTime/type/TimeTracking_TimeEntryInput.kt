/*
 * Time entry input; every field defaults to Optional.Absent, which is distinct from an explicit
 * null.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

data class TimeTracking_TimeEntryInput(
  val id: Optional<String> = Optional.Absent,
  val alternateId: Optional<String> = Optional.Absent,
  val isExported: Optional<Boolean> = Optional.Absent
)
