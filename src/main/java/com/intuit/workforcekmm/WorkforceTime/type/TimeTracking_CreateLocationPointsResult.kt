/*
 * Defines a union whose members are the payload and error types, so a response value resolves to
 * exactly one.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.UnionType

class TimeTracking_CreateLocationPointsResult {
  companion object {
    val type: UnionType = UnionType("TimeTracking_CreateLocationPointsResult", TimeTracking_CreateLocationPointsPayload.type, TimeTracking_CreateLocationPointsError.type)
  }
}
