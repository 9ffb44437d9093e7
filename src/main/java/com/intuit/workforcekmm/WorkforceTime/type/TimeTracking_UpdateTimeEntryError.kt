package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

/**
 * This signifies error thrown while updating a time entry.
 */
class TimeTracking_UpdateTimeEntryError {
  companion object {
    /**
     * Registered as implementing TimeTracking_MutationError, so selections on that interface also
     * apply to this type.
     */
    val type: ObjectType =
        ObjectType.Builder(name = "TimeTracking_UpdateTimeEntryError").interfaces(listOf(TimeTracking_MutationError.type))
        .build()
  }
}
