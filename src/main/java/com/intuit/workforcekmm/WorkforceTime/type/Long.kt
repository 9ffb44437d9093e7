/*
 * Declares the GraphQL Long custom scalar as kotlin.Any, and in this package an unqualified Long
 * names this class.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.CustomScalarType

public class Long {
  public companion object {
    public val type: CustomScalarType = CustomScalarType(
      name = "Long",
      className = "kotlin.Any"
    )
  }
}
