/*
 * Turns a payroll agent API response into the chat's opening message list and into the status
 * flags the chat reads. The start banner comes from the conversation info use case and the
 * per-message conversion from the translate use case. Status checks compare the metadata status
 * case-insensitively, and a null anywhere in that chain makes them false.
 */
package com.intuit.payroll.payrollAgent.domain

import com.intuit.payroll.payrollAgent.data.ConversationStatus
import com.intuit.payroll.payrollAgent.data.MessageType
import com.intuit.payroll.payrollAgent.data.PayrollAgentData
import javax.inject.Inject
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

internal class GetChatMessagesUseCase @Inject constructor(
    private val conversationInfoUseCase: IGetConversationInfoUseCase,
    private val translateToUiDataUseCase: ITranslateResponseUseCase
) : IGetChatMessagesUseCase {

    override fun getInitialChatMessages(apiResponse: PayrollAgentData): List<MessageType> {
        return mutableListOf<MessageType>().apply {
            // A response that is not closed and has no conversations yields only a "no messages
            // yet" banner stamped with the current local time. A closed, empty response skips this
            // branch and ends up empty, because it has no first conversation to stamp a banner
            // with and nothing to translate.
            if (!isCollectionStatusClosed(apiResponse) &&
                apiResponse.conversations.isNullOrEmpty()
            ) {
                conversationInfoUseCase.getConversationStartMessage(
                    Clock.System.now()
                        .toLocalDateTime(TimeZone.currentSystemDefault()), true
                )
                    ?.let { add(it) }
                return@apply
            }

            // The banner carries the first conversation's timestamp and is left out when that
            // timestamp is missing.
            conversationInfoUseCase.getConversationStartMessage(apiResponse)
                ?.let { add(it) }

            addAll(translateToUiDataUseCase.translateResponseToUiData(apiResponse))
        }
    }

    override fun isInputDisabled(apiResponse: PayrollAgentData): Boolean {
        // This reduces to: closed, or no conversations (null or empty).
        return isCollectionStatusClosed(apiResponse) ||
                (!isCollectionStatusClosed(apiResponse) &&
                apiResponse.conversations.isNullOrEmpty())
    }

    override fun isCollectionStatusProcessing(apiResponse: PayrollAgentData): Boolean {
        return apiResponse.metadata?.status?.lowercase() == "Processing".lowercase()
    }

    override fun isCollectionStatusClosed(apiResponse: PayrollAgentData): Boolean {
        return apiResponse.metadata?.status?.lowercase() == "Closed".lowercase()
    }

    override fun isCollectionStatusDisabled(apiResponse: PayrollAgentData?): Boolean {
        return apiResponse?.metadata?.status?.lowercase() == "Disabled".lowercase() &&
                apiResponse?.conversations?.isNotEmpty() == true
    }

    override fun isPayrollAgentFeatureEnabled(apiResponse: PayrollAgentData?) =
        apiResponse?.metadata?.status?.let {
            apiResponse?.conversations?.let {
                // Needs a non-null conversations list, and an empty list passes. The status must
                // also equal some ConversationStatus constant name, ignoring case.
                ConversationStatus.values().map { it.name.lowercase() }
                    .contains(apiResponse?.metadata?.status?.lowercase())
            } ?: false
        } ?: false
}
