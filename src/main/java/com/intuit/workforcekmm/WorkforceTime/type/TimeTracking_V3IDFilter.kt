/*
 * Holds optional comparison criteria on string IDs, using the same eight criteria as the decimal
 * filter but typed String?.
 */
package com.intuit.workforcekmm.WorkforceTime.type

import com.apollographql.apollo3.api.Optional

/**
 * Every field defaults to Optional.Absent, so a filter built with no arguments sets no criterion;
 * matchesAny holds a nullable list of nullable IDs.
 */
data class TimeTracking_V3IDFilter(
  val equals: Optional<String?> = Optional.Absent,
  val notEquals: Optional<String?> = Optional.Absent,
  val matchesAny: Optional<List<String?>?> = Optional.Absent,
  val lessThan: Optional<String?> = Optional.Absent,
  val lessThanOrEquals: Optional<String?> = Optional.Absent,
  val greaterThan: Optional<String?> = Optional.Absent,
  val greaterThanOrEquals: Optional<String?> = Optional.Absent,
  val like: Optional<String?> = Optional.Absent,
)
