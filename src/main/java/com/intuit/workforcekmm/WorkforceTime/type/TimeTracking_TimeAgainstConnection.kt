package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

// This file was automatically generated and should not be edited.

class TimeTracking_TimeAgainstConnection {
  companion object {
    /**
     * The builder gets only the schema type name, so that string must match the schema exactly.
     */
    val type: ObjectType = ObjectType.Builder("TimeTracking_TimeAgainstConnection").build()}
}
