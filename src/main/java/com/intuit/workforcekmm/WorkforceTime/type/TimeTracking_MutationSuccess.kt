/*
 * Declares the TimeTracking_MutationSuccess interface, which both deletion payload object types
 * implement.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.InterfaceType

class TimeTracking_MutationSuccess {
  companion object {
    val type: InterfaceType = InterfaceType.Builder("TimeTracking_MutationSuccess").build()
  }
}
