/*
 * Declares the GraphQL DateTime custom scalar, mapped to kotlin.Any, so Kotlin sees its values
 * only as Any.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.CustomScalarType

public class DateTime {
  public companion object {
    public val type: CustomScalarType = CustomScalarType(
      name = "DateTime",
      className = "kotlin.Any"
    )
  }
}
