/*
 * Singleton PayrollWorkflow subclass named monthlyPayChartLoading.
 */
package com.intuit.payroll.utils

object MonthlyPayChartWorkflow: PayrollWorkflow() {
    override val name = "monthlyPayChartLoading"
}
