package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.ObjectType

/**
 * This represents the node that a user can book time against.
 */
class TimeTracking_TrackTimeAgainstNode {
  /**
   * Only the schema type name is registered, with no interfaces.
   */
  companion object {
    val type: ObjectType =
        ObjectType.Builder(name = "TimeTracking_TrackTimeAgainstNode").build()
  }
}
