/*
 * Declares Apollo metadata for a union whose value is either the create-time-entry payload or its
 * error object type.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.UnionType

class TimeTracking_CreateTimeEntryResult {
  companion object {
    val type: UnionType = UnionType(
          name = "TimeTracking_CreateTimeEntryResult",
          TimeTracking_CreateTimeEntryPayload.type, TimeTracking_CreateTimeEntryError.type)
  }
}
