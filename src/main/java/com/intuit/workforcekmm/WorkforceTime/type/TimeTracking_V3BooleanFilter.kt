package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

/**
 * Used for filtering on a field with Boolean type.
 *
 * @param equals used for equality filtering on a single value.
 * @param notEquals used for not equals filtering on a single value.
 * @param matchesAny can be used for filtering against a list of values. Matches any value in list.
 * @param lessThan used for filtering against a single value. Matches any value less than this value
 * @param lessThanOrEquals used for filtering against a single value. Matches any value less or equals than this value
 * @param greaterThan used for filtering against a single value. Matches any value greater than this value
 * @param greaterThanOrEquals used for filtering against a single value. Matches any value greater or equals to this value
 * @param like can be used for filtering against a single value. Matches any value similar to this value
 */
data class TimeTracking_V3BooleanFilter(
  val equals: Optional<Boolean?> = Optional.Absent,
  val notEquals: Optional<Boolean?> = Optional.Absent,
  val matchesAny: Optional<List<Boolean>?> = Optional.Absent,
  val lessThan: Optional<Boolean?> = Optional.Absent,
  val lessThanOrEquals: Optional<Boolean?> = Optional.Absent,
  val greaterThan: Optional<Boolean?> = Optional.Absent,
  val greaterThanOrEquals: Optional<Boolean?> = Optional.Absent,
  val like: Optional<Boolean?> = Optional.Absent
)
