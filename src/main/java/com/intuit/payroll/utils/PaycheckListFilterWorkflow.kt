/*
 * Singleton PayrollWorkflow subclass named paycheckListFilterLoading.
 */
package com.intuit.payroll.utils

object PaycheckListFilterWorkflow : PayrollWorkflow() {
    override val name = "paycheckListFilterLoading"
}
