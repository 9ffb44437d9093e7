/*
 * Declares the GraphQL Date custom scalar, mapped to kotlin.Any, so Kotlin sees its values only as
 * Any.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.CustomScalarType

public class Date {
  public companion object {
    public val type: CustomScalarType = CustomScalarType(
      name = "Date",
      className = "kotlin.Any"
    )
  }
}
