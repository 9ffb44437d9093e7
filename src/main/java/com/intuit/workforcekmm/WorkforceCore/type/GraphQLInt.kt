/*
 * Maps the GraphQL Int scalar to the Kotlin class name kotlin.Int as a CustomScalarType.
 */
package com.intuit.workforcekmm.WorkforceCore.type

import com.apollographql.apollo3.api.CustomScalarType

public class GraphQLInt {
  public companion object {
    public val type: CustomScalarType = CustomScalarType("Int", "kotlin.Int")
  }
}
