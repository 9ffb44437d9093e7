/*
 * Repository contract with the same two suspending calls as the data source, each returning a
 * payroll agent response.
 */
package com.intuit.payroll.payrollAgent.data

interface IPayrollAgentRepository {
    suspend fun getConversationData(source: ConversationsListSource): PayrollAgentResponse
    suspend fun sendMessage(message: String): PayrollAgentResponse
}
