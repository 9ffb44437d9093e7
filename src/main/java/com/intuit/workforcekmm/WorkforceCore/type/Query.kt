/*
 * Holds the ObjectType descriptor for Query, the GraphQL root operation type.
 */
package com.intuit.workforcekmm.WorkforceCore.type

import com.apollographql.apollo3.api.ObjectType

public class Query {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(name = "Query").build()
  }
}
