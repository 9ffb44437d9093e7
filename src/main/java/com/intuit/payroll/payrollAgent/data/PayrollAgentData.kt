/*
 * Pairs optional response metadata with an optional list of conversations.
 */
package com.intuit.payroll.payrollAgent.data

data class PayrollAgentData(
    val metadata: Metadata? = null,
    val conversations: List<Conversation>? = null,
)
