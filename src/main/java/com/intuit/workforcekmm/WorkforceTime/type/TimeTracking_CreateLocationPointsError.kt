/*
 * Registers TimeTracking_CreateLocationPointsError as a schema object type implementing
 * TimeTracking_MutationError, so interface fragments can match it.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_CreateLocationPointsError {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_CreateLocationPointsError").interfaces(listOf(
          TimeTracking_MutationError.type
        )).build()
  }
}
