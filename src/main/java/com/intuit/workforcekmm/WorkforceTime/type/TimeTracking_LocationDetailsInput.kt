/*
 * Input holding the id of one time entry for a location-details lookup.
 */
package com.intuit.workforcekmm.WorkforceTime.type

data class TimeTracking_LocationDetailsInput(
  val timeEntryId: String,
)
