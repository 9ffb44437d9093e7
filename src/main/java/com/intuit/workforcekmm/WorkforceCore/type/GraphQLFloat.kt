/*
 * Maps the GraphQL Float scalar to the Kotlin class name kotlin.Float, not kotlin.Double.
 */
package com.intuit.workforcekmm.WorkforceCore.type

import com.apollographql.apollo3.api.CustomScalarType

public class GraphQLFloat {
  public companion object {
    public val type: CustomScalarType = CustomScalarType("Float",
        "kotlin.Float")
  }
}
