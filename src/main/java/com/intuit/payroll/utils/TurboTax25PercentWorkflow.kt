/*
 * Workflow singleton named "turboTax25PercentHydration", using PayrollWorkflow's pay tags.
 */
package com.intuit.payroll.utils

object TurboTax25PercentWorkflow : PayrollWorkflow() {
    override val name = "turboTax25PercentHydration"
}
