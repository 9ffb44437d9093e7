/*
 * Holds the GraphQL object type descriptor for Commerce_ProductVariant, built from its name alone.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

public class Commerce_ProductVariant {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(
      name = "Commerce_ProductVariant"
    ).build()
  }
}
