package com.intuit.payroll.payrollAgent.domain

import com.intuit.payroll.payrollAgent.data.MessageType
import com.intuit.payroll.payrollAgent.data.PayrollAgentData

/**
 * Transform API response into a list of MessageType items to be displayed in the chat.
 */
internal interface ITranslateResponseUseCase {
    /**
     * Only entries without an agent name are included, in response order.
     */
    fun translateResponseToUiData(apiResponse: PayrollAgentData): List<MessageType>
}
