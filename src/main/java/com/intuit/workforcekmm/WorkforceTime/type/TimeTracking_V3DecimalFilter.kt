/*
 * Holds optional comparison criteria for a decimal value; Optional.Absent marks a criterion as not
 * given, which differs from Optional.Present(null).
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

/**
 * Values are typed Any? rather than a numeric type; matchesAny takes a list, and the other
 * criteria take one value each.
 */
data class TimeTracking_V3DecimalFilter(
  val equals: Optional<Any?> = Optional.Absent,
  val notEquals: Optional<Any?> = Optional.Absent,
  val matchesAny: Optional<List<Any?>?> = Optional.Absent,
  val lessThan: Optional<Any?> = Optional.Absent,
  val lessThanOrEquals: Optional<Any?> = Optional.Absent,
  val greaterThan: Optional<Any?> = Optional.Absent,
  val greaterThanOrEquals: Optional<Any?> = Optional.Absent,
  val like: Optional<Any?> = Optional.Absent,
)
