/*
 * Input with optional project and customer ids; each may be absent, null, or set.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

data class TimeTracking_TrackTimeAgainstInput(
  val projectId: Optional<String?> = Optional.Absent,
  val customerId: Optional<String?> = Optional.Absent,
)
