/*
 * Exposes only the TimeTracking_TimeEntryMeta schema object type, built from its name alone.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_TimeEntryMeta {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_TimeEntryMeta").build()
  }
}
