package com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type

import com.apollographql.apollo3.api.CustomScalarType

/**
 * The Boolean scalar type represents true or false.
 */
public class GraphQLBoolean {
  public companion object {
    /**
     * Maps the GraphQL Boolean scalar onto the Kotlin type kotlin.Boolean.
     */
    public val type: CustomScalarType = CustomScalarType(
      name = "Boolean",
      "kotlin.Boolean"
    )
  }
}
