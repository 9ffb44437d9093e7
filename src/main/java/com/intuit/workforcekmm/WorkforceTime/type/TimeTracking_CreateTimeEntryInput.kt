package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

/**
 * Each Optional field left as Absent is omitted from the sent input. Present(null) sends an
 * explicit null instead, which only the fields typed Optional<X?> can carry. timeFor has no
 * default, so every call must supply it. Fields typed Optional<Any?> take their value as Any and
 * are not type-checked here. Duration can be given as an Int or as hours and minutes, and start
 * and end times can stand in for duration; this class does not check that they agree.
 */
data class TimeTracking_CreateTimeEntryInput(
  /**
   * Base information for the new time entry
   */
  val timeFor: TimeTracking_TimeForInput,
  /**
   * Date used for the time entry.
   */
  val date: Optional<Any?> = Optional.Absent,
  /**
   * Duration of the time entry.
   */
  val duration: Optional<Int> = Optional.Absent,
  /**
   * Duration in hours and minutes.
   */
  val v3DurationDetails: Optional<TimeTracking_V3DurationDetailsInput> = Optional.Absent,
  /**
   * Break duration of the time entry.
   */
  val v3BreakDuration: Optional<Int> = Optional.Absent,
  /**
   * Break duration in hours and minutes.
   */
  val v3BreakDurationDetails: Optional<TimeTracking_V3BreakDurationDetailsInput> = Optional.Absent,
  /**
   * If start time and end time are used instead of duration, this is the
   *     start time.
   */
  val startTime: Optional<Any?> = Optional.Absent,
  /**
   * If start time and end time are used instead of duration, this is the
   *     end time.
   */
  val endTime: Optional<Any?> = Optional.Absent,
  /**
   * Optional time zone name.
   */
  val timeZone: Optional<String> = Optional.Absent,
  /**
   * Details on what the time is tracked against (e.g. payroll item)
   */
  val timeAgainst: Optional<TimeTracking_TrackTimeAgainstInput> = Optional.Absent,
  val classID: Optional<String> = Optional.Absent,
  val serviceItemID: Optional<String> = Optional.Absent,
  val payrollItemID: Optional<String> = Optional.Absent,
  val departmentID: Optional<String> = Optional.Absent,
  /**
   * Hourly billable rate.
   */
  val billableRate: Optional<Any?> = Optional.Absent,
  /**
   * Hourly cost rate.
   */
  val costRate: Optional<Any?> = Optional.Absent,
  /**
   * Notes/Comment on the Time Activity
   */
  val notes: Optional<String> = Optional.Absent,
  val taxable: Optional<Boolean> = Optional.Absent,
  /**
   * Billable status
   */
  val billableStatus: Optional<TimeTracking_BillableStatus?> = Optional.Absent,
  /**
   * Location type of the transaction
   */
  val v3TransactionLocationType:
      Optional<TimeTracking_V3TransactionLocationType?> = Optional.Absent,
  /**
   * The closed book password, if it is set
   */
  val closedBookPassword: Optional<String> = Optional.Absent,
  /**
   * Determines whether the time entry is marked as exported
   */
  val isExported: Optional<Boolean> = Optional.Absent,
  /**
   * Department/ Class name on the Time Activity
   */
  val departmentLabel: Optional<String> = Optional.Absent,
)
