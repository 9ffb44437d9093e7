package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.intuit.payroll.payrollAgent.data.Author
import com.intuit.payroll.payrollAgent.data.MessageType
import com.intuit.payroll.payrollAgent.domain.GetConversationInfoUseCase
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.util.SystemWrapper
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_ConversationInfoRow_ProcessingStatus() {
    // Renders both states of the status row in one preview, with a divider between them.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        ProcessingStatusRow(processing = true) {}
        HorizontalDivider()
        ProcessingStatusRow(processing = false) {}
    }
}

@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_ConversationTimestampRow() {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        val context = LocalContext.current
        val gciuc = GetConversationInfoUseCase(context)
        // The clock is read in the device's default time zone, so this row changes with the
        // current time and zone. If the use case returns anything other than a
        // ConversationTimestamp, the safe cast yields null and the row is not drawn.
        val time = SystemWrapper.currentInstant().toLocalDateTime(TimeZone.currentSystemDefault())
        (gciuc.getConversationStartMessage(time, false) as? MessageType.ConversationTimestamp)?.let {
            ConversationTimestampRow(it.timestamp, it.text)
        }

        // A start time a few months back, to show an older timestamp
        val date = time.date.plus(15, DateTimeUnit.DAY).minus(3, DateTimeUnit.MONTH)
        (gciuc.getConversationStartMessage(
            LocalDateTime(date, LocalTime(22, 12)),
            false
        ) as? MessageType.ConversationTimestamp)?.let {
            ConversationTimestampRow(it.timestamp, it.text)
        }
    }
}

@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_EmployeeMessage() {
    // Differs from the agent preview only in Author, so the two show how ChatMessage renders each
    // side. The timestamp is passed as finished display text.
    ChatMessage(
        MessageType.Message(
            "1",
            "No problem, I worked on the Payroll Agent integration each day this week. I worked 8-5 on Monday and Thursday, 8:30-5:15 on Tuesday, 9-4:30 on Wednesday, and then 9-5 on Friday.",
            Author.User,
            "May 13, 2025 at 3:13 pm"
        )
    )
}

@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_AgentMessage() {
    ChatMessage(
        MessageType.Message(
            "1",
            "Hi Alex! Your manager Jordan is getting ready to run payroll for the week and needs some info from you. Please provide the hours you worked this week and what you were working on each day.",
            Author.Agent,
            "May 13, 2025 at 5:12 pm"
        )
    )
}
