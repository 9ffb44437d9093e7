/*
 * Singleton PayrollWorkflow subclass named latestPaycheckTrendsLoading.
 */
package com.intuit.payroll.utils

object LatestPaycheckTrendsWorkflow : PayrollWorkflow() {
    override val name = "latestPaycheckTrendsLoading"
}
