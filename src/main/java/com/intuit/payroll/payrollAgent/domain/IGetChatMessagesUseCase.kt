package com.intuit.payroll.payrollAgent.domain

import com.intuit.payroll.payrollAgent.data.MessageType
import com.intuit.payroll.payrollAgent.data.PayrollAgentData

/**
 * Get list of MessageType objects to be displayed when the chat is first loaded.
 *
 * 1) If the collection is not closed and there are no conversations yet,
 * return a single start message telling the customer that there are no messages yet.
 * 2) Otherwise, return the conversation start message followed by the translated messages.
 */
internal interface IGetChatMessagesUseCase {
    /**
     * The list may be empty, for example for a closed collection with no conversations.
     */
    fun getInitialChatMessages(apiResponse: PayrollAgentData): List<MessageType>

    fun isInputDisabled(apiResponse: PayrollAgentData): Boolean

    /**
     * Status comparisons ignore case.
     */
    fun isCollectionStatusProcessing(apiResponse: PayrollAgentData): Boolean

    fun isCollectionStatusClosed(apiResponse: PayrollAgentData): Boolean

    /**
     * These nullable-response variants return false for a null response.
     */
    fun isCollectionStatusDisabled(apiResponse: PayrollAgentData?): Boolean

    fun isPayrollAgentFeatureEnabled(apiResponse: PayrollAgentData?): Boolean
}
