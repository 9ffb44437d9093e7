package com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type

import com.apollographql.apollo3.api.CustomScalarType

/**
 * The Float scalar type represents signed double-precision fractional
 * values as specified by [IEEE
 * 754](http://en.wikipedia.org/wiki/IEEE_floating_point).
 */
public class GraphQLFloat {
  public companion object {
    /**
     * Links the GraphQL scalar name Float with the Kotlin type named kotlin.Float.
     */
    public val type: CustomScalarType = CustomScalarType(
      name = "Float",
      "kotlin.Float"
    )
  }
}
