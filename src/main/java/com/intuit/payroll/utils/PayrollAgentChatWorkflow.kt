/*
 * Singleton PayrollWorkflow subclass named payrollAgentMessageFetch.
 */
package com.intuit.payroll.utils

object PayrollAgentChatWorkflow: PayrollWorkflow() {
    override val name = "payrollAgentMessageFetch"
}
