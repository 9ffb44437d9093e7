/*
 * Input for deleting a time entry by id; the other three fields stay Optional.Absent, and so are
 * not sent, unless given.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

data class TimeTracking_DeleteTimeEntryInput(
  val id: String,
  val closedBookPassword: Optional<String> = Optional.Absent,
  val version: Optional<String> = Optional.Absent,
  val isExported: Optional<Boolean> = Optional.Absent,
)
