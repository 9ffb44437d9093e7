/*
 * Workflow singleton for loading the time-off tab, named "timeOffTabLoading".
 */
package com.intuit.payroll.utils

object TimeOffTabWorkflow : PayrollWorkflow() {
    override val name = "timeOffTabLoading"
}
