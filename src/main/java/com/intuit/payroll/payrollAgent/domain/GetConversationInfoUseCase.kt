/*
 * Builds the timestamped banner shown at the top of the chat and formats conversation times for
 * display. Both banner overloads share the formatter and return null when there is no time to
 * show. They take their text from Android string resources through the injected Context.
 */
package com.intuit.payroll.payrollAgent.domain

import android.content.Context
import com.intuit.payroll.R
import com.intuit.payroll.payrollAgent.data.MessageType
import com.intuit.payroll.payrollAgent.data.PayrollAgentData
import com.intuit.workforcecommons.extensions.current
import com.intuit.workforcecommons.extensions.toFormat
import com.intuit.workforcecommons.extensions.toKtLocalDateTime
import java.util.UUID
import javax.inject.Inject
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

internal class GetConversationInfoUseCase @Inject constructor(
    private val context: Context
) : IGetConversationInfoUseCase {

    /**
     * Uses only the first conversation's timestamp, so a null response, an empty list or a missing
     * timestamp gives null.
     */
    override fun getConversationStartMessage(apiResponse: PayrollAgentData?): MessageType? {
        val conversationTimestamp =
            apiResponse?.conversations?.firstOrNull()?.timestamp?.toKtLocalDateTime()
        return getConversationFormattedTimestamp(conversationTimestamp)?.let { formattedDateTime ->
            MessageType.ConversationTimestamp(
                id = UUID.randomUUID().toString(),
                text = context.getString(R.string.payroll_agent_chat_start_message),
                timestamp = formattedDateTime,
            )
        }
    }

    override fun getConversationStartMessage(
        localDateTime: LocalDateTime?,
        isEmpty: Boolean
    ): MessageType? {
        return getConversationFormattedTimestamp(localDateTime)?.let { message ->
            MessageType.ConversationTimestamp(
                id = UUID.randomUUID().toString(),
                text = if (isEmpty) {
                    context.getString(R.string.payroll_agent_chat_start_no_messages_yet)
                } else {
                    context.getString(R.string.payroll_agent_chat_start_message)
                },
                timestamp = message,
            )
        }
    }

    override fun getConversationFormattedTimestamp(localDateTime: LocalDateTime?): String? {
        return localDateTime?.run {
            // The date reads as the literal "Today" when it matches today's date, and otherwise as
            // month name, day and year.
            val date = if (date == getTodayDate()) "Today" else toFormat("MMMM d, yyyy")
            // The hour:minute part and the "a" marker are joined with nothing between them.
            val time = toFormat("h:mm") + toFormat("a")
            "$date at $time"
        }
    }

    fun getTodayDate() = LocalDate.current()
}
