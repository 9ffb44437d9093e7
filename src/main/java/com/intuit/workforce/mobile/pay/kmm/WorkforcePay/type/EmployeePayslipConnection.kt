/*
 * Names the EmployeePayslipConnection object type that the payslips field returns. It declares no
 * interfaces.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.ObjectType

class EmployeePayslipConnection {
  companion object {
    val type : ObjectType = ObjectType.Builder(
        name = "EmployeePayslipConnection"
    ).build()
  }
}
