/*
 * Declares the TimeTracking_LegacyQboUser object type, with no interfaces, for generated
 * selections to reference.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_LegacyQboUser {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_LegacyQboUser").build()
  }
}
