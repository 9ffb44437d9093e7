/*
 * Names the EntityInterface interface type, one of the interfaces that Employee lists.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.InterfaceType

class EntityInterface {
  companion object {
    val type : InterfaceType = InterfaceType.Builder(
        name = "EntityInterface"
    ).build()
  }
}
