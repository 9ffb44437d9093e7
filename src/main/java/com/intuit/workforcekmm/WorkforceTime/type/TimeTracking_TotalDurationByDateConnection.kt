package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

/**
 * Holds the TimeTracking_TotalDurationByDateConnection schema object type, built from its name
 * with nothing else set.
 */
class TimeTracking_TotalDurationByDateConnection {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_TotalDurationByDateConnection").build()
  }
}
