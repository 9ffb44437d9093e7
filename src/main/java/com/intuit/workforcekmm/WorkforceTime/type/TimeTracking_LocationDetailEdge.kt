/*
 * Declares the TimeTracking_LocationDetailEdge object type, with no interfaces, for generated
 * selections to reference.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_LocationDetailEdge {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_LocationDetailEdge").build()
  }
}
