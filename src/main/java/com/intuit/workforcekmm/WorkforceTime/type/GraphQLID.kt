/*
 * Declares the GraphQL ID scalar, mapped to kotlin.String, so IDs are handled as plain strings in
 * Kotlin.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.CustomScalarType

public class GraphQLID {
  public companion object {
    public val type: CustomScalarType = CustomScalarType(
      name = "ID",
      className = "kotlin.String"
    )
  }
}
