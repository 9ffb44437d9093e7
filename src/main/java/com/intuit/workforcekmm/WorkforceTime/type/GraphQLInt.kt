package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.CustomScalarType

/**
 * The `Int` scalar type represents signed 32-bit numeric non-fractional
 * values.
 * * Response formats that support a 32-bit integer or a number type should
 * use that type to represent this scalar.
 */
public class GraphQLInt {
  public companion object {
    /**
     * kotlin.Int is a signed 32-bit type, matching the scalar's range from -2147483648 to
     * 2147483647.
     */
    public val type: CustomScalarType = CustomScalarType(
      name = "Int",
      className = "kotlin.Int"
    )
  }
}
