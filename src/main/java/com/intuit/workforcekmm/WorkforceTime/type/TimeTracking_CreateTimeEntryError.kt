/*
 * Registers TimeTracking_CreateTimeEntryError as an object type implementing
 * TimeTracking_MutationError, built the same way as the location-points error.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_CreateTimeEntryError {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_CreateTimeEntryError").interfaces(listOf(
          TimeTracking_MutationError.type
        )).build()
  }
}
