package com.intuit.workforce.mobile.pay.kmm.WorkforceCore.type

import com.apollographql.apollo3.api.CustomScalarType

/**
 * The `Int` scalar type represents non-fractional signed whole numeric
 * values. Int can represent values between -(2^31) and 2^31 - 1.
 */
public class GraphQLInt {
  public companion object {
    /**
     * Maps Int onto kotlin.Int, whose 32-bit range matches -(2^31) to 2^31 - 1.
     */
    public val type: CustomScalarType = CustomScalarType(
      name = "Int",
      "kotlin.Int"
    )
  }
}
