/*
 * Describes a filter on one integer field, with comparisons such as equals, range bounds and
 * membership; every criterion defaults to Optional.Absent, so only the criteria a caller sets are
 * present.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

data class TimeTracking_V3IntFilter(
  val `equals`: Optional<Int> = Optional.Absent,
  val notEquals: Optional<Int> = Optional.Absent,
  val matchesAny: Optional<List<Int>> = Optional.Absent,
  val lessThan: Optional<Int> = Optional.Absent,
  val lessThanOrEquals: Optional<Int> = Optional.Absent,
  val greaterThan: Optional<Int> = Optional.Absent,
  val greaterThanOrEquals: Optional<Int> = Optional.Absent,
  val like: Optional<Int> = Optional.Absent,
)
