/*
 * Declares the TimeTracking_ErrorCode custom scalar, mapped to kotlin.Any, so its Kotlin values
 * are untyped.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.CustomScalarType

class TimeTracking_ErrorCode {
  companion object {
    val type: CustomScalarType = CustomScalarType(
        "TimeTracking_ErrorCode",
        "kotlin.Any"
    )
  }
}
