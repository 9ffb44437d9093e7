/*
 * Describes the time-entry deletion success object type, which implements
 * TimeTracking_MutationSuccess and is a member of TimeTracking_DeleteTimeEntryResult.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_DeleteTimeEntryPayload {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_DeleteTimeEntryPayload")
        .interfaces(listOf(
          TimeTracking_MutationSuccess.type
        )).build()
  }
}
