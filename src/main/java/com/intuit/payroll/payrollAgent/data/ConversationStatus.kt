/*
 * Lists the four states a conversation can be in.
 */
package com.intuit.payroll.payrollAgent.data

enum class ConversationStatus {
    Open,
    Closed,
    Processing,
    Disabled
}
