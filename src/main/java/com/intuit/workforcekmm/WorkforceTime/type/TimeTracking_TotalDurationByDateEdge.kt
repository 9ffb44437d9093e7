package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

/**
 * Exposes only the TimeTracking_TotalDurationByDateEdge schema object type, built from its name
 * alone.
 */
class TimeTracking_TotalDurationByDateEdge {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_TotalDurationByDateEdge").build()
  }
}
