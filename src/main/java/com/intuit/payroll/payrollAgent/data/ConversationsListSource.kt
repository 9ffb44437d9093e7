/*
 * Names the two sources from which a conversation list can be requested.
 */
package com.intuit.payroll.payrollAgent.data

enum class ConversationsListSource {
    PayrollAgent,
    Money
}
