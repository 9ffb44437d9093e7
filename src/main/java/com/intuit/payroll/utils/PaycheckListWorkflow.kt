/*
 * Singleton PayrollWorkflow subclass named paycheckListLoading.
 */
package com.intuit.payroll.utils

object PaycheckListWorkflow : PayrollWorkflow() {
    override val name = "paycheckListLoading"
}
