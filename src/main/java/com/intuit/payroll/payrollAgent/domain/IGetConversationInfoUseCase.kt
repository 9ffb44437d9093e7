/*
 * Contract for building the chat start banner, either from a response or from an explicit time,
 * and for formatting times as display strings; null means there is nothing to show.
 */
package com.intuit.payroll.payrollAgent.domain

import com.intuit.payroll.payrollAgent.data.MessageType
import com.intuit.payroll.payrollAgent.data.PayrollAgentData
import kotlinx.datetime.LocalDateTime

internal interface IGetConversationInfoUseCase {

    fun getConversationStartMessage(apiResponse: PayrollAgentData?): MessageType?
    fun getConversationStartMessage(localDateTime: LocalDateTime?, isEmpty: Boolean): MessageType?
    fun getConversationFormattedTimestamp(localDateTime: LocalDateTime?): String?
}
