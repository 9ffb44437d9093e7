/*
 * Describes the Employee object type, which implements EntityInterface, Node and Worker, and names
 * the filterBy argument of its payslips field.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.CompiledArgumentDefinition
import com.apollographql.apollo3.api.ObjectType

class Employee {
  companion object {
    val type : ObjectType = ObjectType.Builder(
        name = "Employee"
    )
    .interfaces(listOf(
          EntityInterface.type,
          Node.type,
          Worker.type
        ))
    .build()

    /**
     * The payslips selection uses this name as the key for its filter argument.
     */
    val __payslips_filterBy : CompiledArgumentDefinition = CompiledArgumentDefinition.Builder(
        name = "filterBy"
    ).build()

  }
}
