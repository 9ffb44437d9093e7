/*
 * Workflow singleton reported as "timeOffLoading", separate from the time-off tab workflow.
 */
package com.intuit.payroll.utils

object TimeOffWorkflow : PayrollWorkflow() {
    override val name = "timeOffLoading"
}
