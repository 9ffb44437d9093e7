/*
 * Data source contract with two suspending calls: one loads conversations for a source and the
 * other sends a message, and both return a response.
 */
package com.intuit.payroll.payrollAgent.data

interface IPayrollAgentDataSource {
    suspend fun getConversationData(
        source: ConversationsListSource
    ): PayrollAgentResponse

    suspend fun sendMessage(
        message: String
    ): PayrollAgentResponse
}
