/*
 * Holds the input for updating one time entry: only the id is required, and every other field is
 * an Apollo Optional that defaults to Absent. With Apollo Optional, an Absent field is left out of
 * the input that is sent, while Optional.Present(null) sends an explicit null, so callers set only
 * the fields they want changed or cleared.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

/**
 * timeFor wraps a non-nullable type, so it can be omitted but not set to null. The date, time and
 * rate fields accept any value, which this class does not check.
 */
data class TimeTracking_UpdateTimeEntryInput(
  val id: String,
  val timeFor: Optional<TimeTracking_TimeForInput> = Optional.Absent,
  val date: Optional<kotlin.Any?> = Optional.Absent,
  val duration: Optional<Int?> = Optional.Absent,
  val v3DurationDetails: Optional<TimeTracking_V3DurationDetailsInput?> = Optional.Absent,
  val v3BreakDuration: Optional<Int?> = Optional.Absent,
  val v3BreakDurationDetails: Optional<TimeTracking_V3BreakDurationDetailsInput?> = Optional.Absent,
  val startTime: Optional<kotlin.Any?> = Optional.Absent,
  val endTime: Optional<kotlin.Any?> = Optional.Absent,
  val timeZone: Optional<String?> = Optional.Absent,
  val timeAgainst: Optional<TimeTracking_TrackTimeAgainstInput?> = Optional.Absent,
  val classID: Optional<String?> = Optional.Absent,
  val serviceItemID: Optional<String?> = Optional.Absent,
  val payrollItemID: Optional<String?> = Optional.Absent,
  val departmentID: Optional<String?> = Optional.Absent,
  val billableRate: Optional<kotlin.Any?> = Optional.Absent,
  val costRate: Optional<kotlin.Any?> = Optional.Absent,
  val notes: Optional<String?> = Optional.Absent,
  val taxable: Optional<Boolean?> = Optional.Absent,
  val billableStatus: Optional<TimeTracking_BillableStatus?> = Optional.Absent,
  val v3TransactionLocationType: Optional<TimeTracking_V3TransactionLocationType?> = Optional.Absent,
  val version: Optional<String?> = Optional.Absent,
  val closedBookPassword: Optional<String?> = Optional.Absent,
  val sparse: Optional<Boolean?> = Optional.Absent,
  val isExported: Optional<Boolean?> = Optional.Absent,
  val departmentLabel: Optional<String?> = Optional.Absent
)
