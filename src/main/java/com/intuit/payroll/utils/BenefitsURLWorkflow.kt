/*
 * Singleton PayrollWorkflow subclass named benefitsUrlCreation.
 */
package com.intuit.payroll.utils

object BenefitsURLWorkflow: PayrollWorkflow() {
    override val name = "benefitsUrlCreation"
}
