/*
 * Holds the object type descriptor for the GraphQL type Qb_AlternateId, under a Kotlin class name
 * that differs from it.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

/**
 * Represents the GraphQL type Qb_AlternateId.
 */
public class Qb_AlternateId1 {
  public companion object {
    public val type: ObjectType = ObjectType.Builder(
      name = "Qb_AlternateId"
    ).build()
  }
}
