/*
 * Declares the TimeTracking_MutationError interface, which failure types such as
 * TimeTracking_DeleteTimeEntryError implement.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.InterfaceType

class TimeTracking_MutationError {
  companion object {
    val type: InterfaceType = InterfaceType.Builder("TimeTracking_MutationError").build()
  }
}
