/*
 * Describes the Payslip object type, which implements Node and is the type of each edge's nullable
 * node field.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.ObjectType

class Payslip {
  companion object {
    val type : ObjectType = ObjectType.Builder(
        name = "Payslip"
    )
    .interfaces(listOf(
          Node.type
        ))
    .build()
  }
}
