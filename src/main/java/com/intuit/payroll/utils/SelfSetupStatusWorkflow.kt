/*
 * Workflow singleton reported under the name "selfSetupStatus", with PayrollWorkflow defaults.
 */
package com.intuit.payroll.utils

object SelfSetupStatusWorkflow : PayrollWorkflow() {
    override val name = "selfSetupStatus"
}
