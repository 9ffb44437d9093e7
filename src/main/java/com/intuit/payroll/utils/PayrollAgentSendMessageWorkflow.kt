/*
 * Singleton PayrollWorkflow subclass named payrollAgentReply.
 */
package com.intuit.payroll.utils

object PayrollAgentSendMessageWorkflow: PayrollWorkflow() {
    override val name = "payrollAgentReply"
}
