/*
 * Defines the union a time-entry deletion returns: TimeTracking_DeleteTimeEntryPayload on success
 * or TimeTracking_DeleteTimeEntryError on failure.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.UnionType

class TimeTracking_DeleteTimeEntryResult {
  companion object {
    val type: UnionType = UnionType(
        "TimeTracking_DeleteTimeEntryResult",
        TimeTracking_DeleteTimeEntryPayload.type,
        TimeTracking_DeleteTimeEntryError.type
    )
  }
}
