/*
 * Describes the root Query type and defines the input argument of its workersByUserId field.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.CompiledArgumentDefinition
import com.apollographql.apollo3.api.ObjectType

class Query {
  companion object {
    /**
     * The root selection uses this name as the key for its input variable.
     */
    val __workersByUserId_input : CompiledArgumentDefinition = CompiledArgumentDefinition.Builder(
        name = "input"
    ).build()

    val type : ObjectType = ObjectType.Builder(
        name = "Query"
    ).build()
  }
}
