/*
 * Declares the GraphQL PositiveInt custom scalar, mapped to kotlin.Any, so Kotlin sees its values
 * only as Any.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.CustomScalarType

public class PositiveInt {
  public companion object {
    public val type: CustomScalarType = CustomScalarType(
      name = "PositiveInt",
      className = "kotlin.Any"
    )
  }
}
