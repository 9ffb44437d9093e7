/*
 * Names the Node interface type, which both Employee and Payslip implement.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.InterfaceType

class Node {
  companion object {
    val type : InterfaceType = InterfaceType.Builder(
        name = "Node"
    ).build()
  }
}
