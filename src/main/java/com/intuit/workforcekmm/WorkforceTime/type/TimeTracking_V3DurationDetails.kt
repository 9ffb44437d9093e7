package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

/**
 * GraphQL object type describing the details of a duration.
 */
public class TimeTracking_V3DurationDetails(
) {
  public companion object {
    /**
     * Holds only the GraphQL typename; the class itself declares no fields.
     */
    public val type: ObjectType = ObjectType.Builder("TimeTracking_V3DurationDetails").build()
  }
}
