/*
 * Workflow singleton "selfSetupExp"; unlike most payroll workflows, it sets cancelOnBackground.
 */
package com.intuit.payroll.utils

object SelfSetupWebViewWorkflow : PayrollWorkflow() {
    override val name = "selfSetupExp"
    override val cancelOnBackground = true
}
