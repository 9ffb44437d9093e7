/*
 * Describes the Date custom scalar, which is held as kotlin.Any in Kotlin.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.CustomScalarType

class Date {
  companion object {
    val type : CustomScalarType = CustomScalarType(
        "Date",
        "kotlin.Any"
    )
  }
}
