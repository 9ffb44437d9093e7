/*
 * Holds the GraphQL object type descriptor for AppFoundations_CustomDimensionValue, built from its
 * name alone.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

public class AppFoundations_CustomDimensionValue {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(
      name = "AppFoundations_CustomDimensionValue"
    ).build()
  }
}
