/*
 * Describes the Money custom scalar, typed as kotlin.Any, which holds each payslip's non-null
 * netPay.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.CustomScalarType

class Money {
  companion object {
    val type : CustomScalarType = CustomScalarType(
        "Money",
        "kotlin.Any"
    )
  }
}
