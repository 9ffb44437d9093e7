/*
 * Declares the TimeTracking_CreateLocationPointsPayload object type once, in its companion object,
 * as an implementation of the TimeTracking_MutationSuccess interface.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

class TimeTracking_CreateLocationPointsPayload {
  companion object {
    val type: ObjectType = ObjectType.Builder("TimeTracking_CreateLocationPointsPayload").interfaces(listOf(
          TimeTracking_MutationSuccess.type
        )).build()
  }
}
