/*
 * Names the Worker interface, which is the element type of the workersByUserId list and is
 * implemented by Employee.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.InterfaceType

class Worker {
  companion object {
    val type : InterfaceType = InterfaceType.Builder(
        name = "Worker"
    ).build()
  }
}
