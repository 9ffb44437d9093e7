/*
 * Singleton PayrollWorkflow subclass named paycheckDetailsLoading.
 */
package com.intuit.payroll.utils

object PaycheckDetailsWorkflow : PayrollWorkflow() {
    override val name = "paycheckDetailsLoading"
}
