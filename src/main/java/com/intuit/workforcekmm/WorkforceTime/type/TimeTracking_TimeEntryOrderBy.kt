/*
 * Pairs a required field to order time entries on with a required sort direction.
 */
package com.intuit.workforcekmm.WorkforceTime.type

data class TimeTracking_TimeEntryOrderBy(
  val orderOn: TimeTracking_TimeEntryOrderOn,
  val orderDirection: Common_SortOrder
)
