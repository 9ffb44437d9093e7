/*
 * Holds a begin and end date, both as untyped Any values.
 */
package com.intuit.workforcekmm.WorkforceTime.type

data class TimeTracking_DatePeriod(
  val beginDate: Any,
  val endDate: Any,
)
