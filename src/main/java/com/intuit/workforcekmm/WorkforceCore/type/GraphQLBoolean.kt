/*
 * Maps the GraphQL Boolean scalar to the Kotlin class name kotlin.Boolean as a CustomScalarType.
 */
package com.intuit.workforcekmm.WorkforceCore.type

import com.apollographql.apollo3.api.CustomScalarType

public class GraphQLBoolean {
  public companion object {
    public val type: CustomScalarType = CustomScalarType("Boolean",
        "kotlin.Boolean")
  }
}
