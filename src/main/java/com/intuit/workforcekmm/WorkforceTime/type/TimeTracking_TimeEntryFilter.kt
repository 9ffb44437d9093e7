/*
 * Holds the criteria for selecting time entries, with one optional filter per entry attribute,
 * such as ids, date, billable status, durations and timestamps. Each field is wrapped in Apollo's
 * Optional, so a caller sets only the criteria it needs and leaves the rest Absent.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

/**
 * Apollo leaves an Optional.Absent field out of the request, while Optional.Present(null) sends an
 * explicit null. For example, passing only date = Optional.Present(f) filters on date alone.
 * isOpen and isExported take a plain Boolean rather than a filter object.
 */
data class TimeTracking_TimeEntryFilter(
  val timeEntryId: Optional<TimeTracking_V3IDFilter?> = Optional.Absent,
  val timeForEntityId: Optional<TimeTracking_V3IDFilter?> = Optional.Absent,
  val serviceItemId: Optional<TimeTracking_V3IDFilter?> = Optional.Absent,
  val customerId: Optional<TimeTracking_V3IDFilter?> = Optional.Absent,
  val date: Optional<TimeTracking_V3DateFilter?> = Optional.Absent,
  val projectId: Optional<TimeTracking_V3IDFilter?> = Optional.Absent,
  val classId: Optional<TimeTracking_V3IDFilter?> = Optional.Absent,
  val departmentId: Optional<TimeTracking_V3IDFilter?> = Optional.Absent,
  val payrollItemId: Optional<TimeTracking_V3IDFilter?> = Optional.Absent,
  val billableStatus: Optional<TimeTracking_V3BillableStatusFilter?> = Optional.Absent,
  val taxable: Optional<TimeTracking_V3BooleanFilter?> = Optional.Absent,
  val billableRate: Optional<TimeTracking_V3DecimalFilter?> = Optional.Absent,
  val duration: Optional<TimeTracking_V3IntFilter?> = Optional.Absent,
  val breakDuration: Optional<TimeTracking_V3IntFilter?> = Optional.Absent,
  val lastModifiedTime: Optional<TimeTracking_V3DateTimeFilter?> = Optional.Absent,
  val createdTime: Optional<TimeTracking_V3DateTimeFilter?> = Optional.Absent,
  val timeChargeTransactionId: Optional<TimeTracking_V3IDFilter?> = Optional.Absent,
  val isOpen: Optional<Boolean?> = Optional.Absent,
  val isExported: Optional<Boolean?> = Optional.Absent,
  val isDeleted: Optional<TimeTracking_V3BooleanFilter?> = Optional.Absent,
  val timeBreakId: Optional<TimeTracking_V3IDFilter?> = Optional.Absent,
)
