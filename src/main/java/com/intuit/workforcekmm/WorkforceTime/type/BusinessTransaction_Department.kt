/*
 * Holds the GraphQL object type descriptor for BusinessTransaction_Department, built from its name
 * alone.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

public class BusinessTransaction_Department {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(
      name = "BusinessTransaction_Department"
    ).build()
  }
}
