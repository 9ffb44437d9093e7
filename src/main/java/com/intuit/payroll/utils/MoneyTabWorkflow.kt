/*
 * Singleton PayrollWorkflow subclass named moneyTabLoading.
 */
package com.intuit.payroll.utils

object MoneyTabWorkflow: PayrollWorkflow() {
    override val name = "moneyTabLoading"
}
