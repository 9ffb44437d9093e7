/*
 * Schema descriptor for this object type, built with only a name and no interfaces.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_TrackTimeAgainstContact {
  companion object {
    val type: ObjectType =
        ObjectType.Builder(name = "TimeTracking_TrackTimeAgainstContact").build()
  }
}
