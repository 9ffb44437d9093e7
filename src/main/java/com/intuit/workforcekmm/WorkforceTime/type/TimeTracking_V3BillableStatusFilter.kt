package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

/**
 * Used for filtering on a field with BillableStatus type.
 *
 * @param equals used for equality filtering on a single value.
 * @param notEquals used for not equals filtering on a single value.
 * @param matchesAny can be used for filtering against a list of values. Matches any value in list.
 * @param lessThan can be used for filtering against a single value. Matches any value less than this value
 * @param lessThanOrEquals can be used for filtering against a single value. Matches any value less or equals than this value
 * @param greaterThan can be used for filtering against a single value. Matches any value greater than this value
 * @param greaterThanOrEquals can be used for filtering against a single value. Matches any value greater or equals to this value
 * @param like can be used for filtering against a single value. Matches any value similar to this value
 */
data class TimeTracking_V3BillableStatusFilter(
  val equals: Optional<TimeTracking_BillableStatus?> = Optional.Absent,
  val notEquals: Optional<TimeTracking_BillableStatus?> = Optional.Absent,
  val matchesAny: Optional<List<TimeTracking_BillableStatus>?> = Optional.Absent,
  val lessThan: Optional<TimeTracking_BillableStatus?> = Optional.Absent,
  val lessThanOrEquals: Optional<TimeTracking_BillableStatus?> = Optional.Absent,
  val greaterThan: Optional<TimeTracking_BillableStatus?> = Optional.Absent,
  val greaterThanOrEquals: Optional<TimeTracking_BillableStatus?> = Optional.Absent,
  val like: Optional<TimeTracking_BillableStatus?> = Optional.Absent
)
