/*
 * Holds three optional identifiers for a worker lookup. Each defaults to Optional.Absent, so an
 * unset field is distinct from an explicit null.
 */
package com.intuit.workforce.mobile.pay.kmm.WorkforcePay.type

import com.apollographql.apollo3.api.Optional

data class WorkerInput(
  val userId: Optional<String?> = Optional.Absent,
  val companyId: Optional<String?> = Optional.Absent,
  val employeeId: Optional<String?> = Optional.Absent
)
