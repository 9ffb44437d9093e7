/*
 * Describes the failure object type for time-entry deletion, which implements
 * TimeTracking_MutationError and is one member of TimeTracking_DeleteTimeEntryResult.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_DeleteTimeEntryError {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_DeleteTimeEntryError")
        .interfaces(listOf(
          TimeTracking_MutationError.type
        )).build()
  }
}
