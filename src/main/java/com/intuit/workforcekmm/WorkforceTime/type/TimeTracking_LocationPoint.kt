/*
 * Declares the TimeTracking_LocationPoint object type, with no interfaces, for generated
 * selections.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_LocationPoint {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_LocationPoint").build()
  }
}
