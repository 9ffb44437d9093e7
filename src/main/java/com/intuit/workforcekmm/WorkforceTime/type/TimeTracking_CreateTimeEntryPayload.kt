/*
 * Holds Apollo schema metadata for the GraphQL object type TimeTracking_CreateTimeEntryPayload.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_CreateTimeEntryPayload {
  companion object {
    val type: ObjectType =
        ObjectType.Builder(name = "TimeTracking_CreateTimeEntryPayload")
          .interfaces(listOf(TimeTracking_MutationSuccess.type))
          .build()
  }
}
