/*
 * One sort key, pairing the field to order on with its direction.
 */
package com.intuit.workforcekmm.WorkforceTime.type

data class TimeTracking_TotalDurationByDateOrderBy(
  val orderOn: TimeTracking_TotalDurationByDateOrderOn,
  val orderDirection: Common_SortOrder,
)
