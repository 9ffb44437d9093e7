/*
 * Singleton PayrollWorkflow subclass named latestPaycheckLoading.
 */
package com.intuit.payroll.utils

object LatestPaycheckWorkflow : PayrollWorkflow() {
    override val name = "latestPaycheckLoading"
}
