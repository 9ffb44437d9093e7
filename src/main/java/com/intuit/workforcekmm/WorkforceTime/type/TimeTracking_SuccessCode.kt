package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.CustomScalarType

// This file was automatically generated and should not be edited.

class TimeTracking_SuccessCode {
  companion object {
    /**
     * Mapped to kotlin.Any, so callers get this scalar's value with no static type to rely on.
     */
    val type: CustomScalarType = CustomScalarType("TimeTracking_SuccessCode", "kotlin.Any")
  }
}
