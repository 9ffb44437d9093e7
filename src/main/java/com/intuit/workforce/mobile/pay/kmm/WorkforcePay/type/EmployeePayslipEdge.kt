/*
 * Names the EmployeePayslipEdge object type, which the edges field returns as a nullable list.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.ObjectType

class EmployeePayslipEdge {
  companion object {
    val type : ObjectType = ObjectType.Builder(
        name = "EmployeePayslipEdge"
    ).build()
  }
}
