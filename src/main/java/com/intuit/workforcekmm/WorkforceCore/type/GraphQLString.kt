/*
 * Maps the GraphQL String scalar to kotlin.String; every leaf field in the query selections uses
 * it.
 */
package com.intuit.workforcekmm.WorkforceCore.type

import com.apollographql.apollo3.api.CustomScalarType

public class GraphQLString {
  public companion object {
    public val type: CustomScalarType = CustomScalarType("String",
        "kotlin.String")
  }
}
