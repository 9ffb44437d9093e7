/*
 * Carries either conversation data or a failure reason; both default to null.
 */
package com.intuit.payroll.payrollAgent.data

data class PayrollAgentResponse(
  val data: PayrollAgentData? = null,
  val failureReason: PayrollAgentFailureReasons? = null,
)
