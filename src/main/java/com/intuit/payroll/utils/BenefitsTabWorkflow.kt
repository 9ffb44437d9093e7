/*
 * Singleton PayrollWorkflow subclass named benefitsTabLoading.
 */
package com.intuit.payroll.utils

object BenefitsTabWorkflow: PayrollWorkflow() {
    override val name = "benefitsTabLoading"
}
