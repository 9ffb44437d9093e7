/*
 * Pairs one TimeTracking_TimeForInput with the list of points to record.
 */
package com.intuit.workforcekmm.WorkforceTime.type

data class TimeTracking_CreateLocationPointsInput(
  val timeFor: TimeTracking_TimeForInput,
  val locationPoints: List<TimeTracking_CreateLocationPointInput>
)
