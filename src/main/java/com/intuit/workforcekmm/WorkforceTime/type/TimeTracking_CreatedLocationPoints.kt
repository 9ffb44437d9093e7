/*
 * Declares Apollo metadata for the TimeTracking_CreatedLocationPoints object type, built with no
 * interfaces listed.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_CreatedLocationPoints {
  companion object {
    val type: ObjectType = ObjectType.Builder(name = "TimeTracking_CreatedLocationPoints").build()
  }
}
