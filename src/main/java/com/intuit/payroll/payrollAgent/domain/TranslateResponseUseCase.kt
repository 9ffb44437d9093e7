/*
 * Converts each conversation entry in an API response into a chat message, keeping the order of
 * the response. Any entry that cannot supply an author, text, id and formatted timestamp is left
 * out, so the result may be shorter than the input or empty.
 */
package com.intuit.payroll.payrollAgent.domain

import com.intuit.payroll.payrollAgent.data.Author
import com.intuit.payroll.payrollAgent.data.MessageType
import com.intuit.payroll.payrollAgent.data.PayrollAgentData
import com.intuit.workforcecommons.extensions.safeLet
import com.intuit.workforcecommons.extensions.toKtLocalDateTime
import javax.inject.Inject

internal class TranslateResponseUseCase @Inject constructor(
    private val conversationInfoUseCase: IGetConversationInfoUseCase,
) : ITranslateResponseUseCase {

    override fun translateResponseToUiData(apiResponse: PayrollAgentData): List<MessageType> {
        return mutableListOf<MessageType>().apply {
            // A null conversations list gives an empty result.
            apiResponse.conversations?.forEach {
                // Only entries with no agent name become messages, and entries that carry one are
                // skipped.
                if (it.agentName.isNullOrEmpty()) {
                    // The direction is compared ignoring case. "sent" is shown as the agent and
                    // "received" as the user, and any other value gives a null author.
                    val author = when (it.direction?.lowercase()) {
                        DIRECTION_SENT -> Author.Agent
                        DIRECTION_RECEIVED -> Author.User
                        else -> null
                    }

                    val timestamp = it.timestamp?.toKtLocalDateTime()?.let { time ->
                        conversationInfoUseCase.getConversationFormattedTimestamp(time)
                    }

                    // safeLet gates the add on these four values, so an unknown direction or an
                    // unparsable timestamp reaches it as null.
                    safeLet(
                        author,
                        it.message,
                        it.messageId,
                        timestamp
                    ) { author, message, id, timestamp ->
                        add(
                            MessageType.Message(
                                id = id,
                                text = message,
                                author = author,
                                timestamp = timestamp
                            )
                        )
                    }
                }
            }
        }
    }
}
