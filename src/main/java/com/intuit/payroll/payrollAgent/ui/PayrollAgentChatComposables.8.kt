package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.intuit.payroll.payrollAgent.data.Author
import com.intuit.payroll.payrollAgent.data.MessageType
import com.intuit.payroll.payrollAgent.domain.GetConversationInfoUseCase
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.util.SystemWrapper
import java.util.UUID
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_ChatScreen() {
    val localContext = LocalContext.current

    // The intro message is built from the current local date-time in the system default zone. If
    // it comes back null, the preview returns early and renders nothing.
    val introMessage = GetConversationInfoUseCase(localContext).getConversationStartMessage(
        SystemWrapper.currentInstant().toLocalDateTime(TimeZone.currentSystemDefault()),
        isTablet = false
    ) ?: return

    // The list is held in remembered state so messages added through onSend survive recomposition
    // and redraw the screen.
    val messages = remember {
        mutableStateOf<List<MessageType>>(
            listOf(
                introMessage,
                MessageType.Message(
                    id = "1",
                    text = "Hi Jordan, this is your Payroll Agent. I’m looking to collect your hours for your upcoming payroll.\n\nCan you break down daily hours worked, breaks and any overtime or paid time off if applicable for July 7-11?\n\nExample: Monday: 8 hrs, 1 hr break",
                    author = Author.Agent,
                    statusText = "May 13, 2025 at 5:12 pm"
                ),
                MessageType.Message(
                    id = "2",
                    text = "Monday: 8 hrs, 1hr break\nTuesday: 8 hrs, 1 hr break\nWednesday: 4 hrs, no break\nThursday: 8 hrs, 1 hr break\nFriday: 8 hrs, 1 hr break",
                    author = Author.User,
                    statusText = "May 13, 2025 at 5:15 pm"
                )
            )
        )
    }

    // Keyed on the remembered state holder, so the same lambda instance is reused across
    // recompositions. Each send copies the list and assigns a new one so the state sees a changed
    // value, and a random UUID keeps the new id from clashing with the fixed ids "1" and "2".
    val onSend = remember(messages) {
        { message: String, isSubmitAll: Boolean ->
            messages.value = messages.value.toMutableList().also { list ->
                list.add(
                    MessageType.Message(
                        id = UUID.randomUUID().toString(),
                        text = message,
                        author = Author.User,
                        statusText = "3:13 pm"
                    )
                )
            }
        }
    }

    ChatScreen(
        messages = messages.value,
        showCollectedCheck = true,
        onTextChange = { },
        onSend = onSend,
        onBack = { },
    )
}

@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_ChatScreen_CollectionClosed() {
    val localContext = LocalContext.current

    // This preview shows a closed collection with input disabled and showCollectedCheck left at
    // its default.
    val introMessage = GetConversationInfoUseCase(localContext).getConversationStartMessage(
        SystemWrapper.currentInstant().toLocalDateTime(TimeZone.currentSystemDefault()),
        isTablet = false
    ) ?: return

    ChatScreen(
        messages = listOf(
            introMessage,
            MessageType.Message(
                id = "1",
                text = "How much did I get paid for the month of January?",
                author = Author.User,
                statusText = "May 13, 2025 at 5:12 pm"
            ),
            MessageType.Message(
                id = "2",
                text = "Give me one moment while I check on that for you.",
                author = Author.Agent,
                statusText = "May 13, 2025 at 5:12 pm"
            )
        ),
        isCollectionClosed = true,
        isInputDisabled = true,
        onTextChange = { },
        onSend = { _, _ -> },
        onBack = { },
    )
}

@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_ChatScreen_InputDisabled() {
    val localContext = LocalContext.current

    // Uses the tablet variant of the start message, unlike the other previews.
    val introMessage = GetConversationInfoUseCase(localContext).getConversationStartMessage(
        SystemWrapper.currentInstant().toLocalDateTime(TimeZone.currentSystemDefault()),
        isTablet = true
    ) ?: return

    ChatScreen(
        messages = listOf(introMessage),
        isInputDisabled = true,
        onTextChange = { },
        onSend = { _, _ -> },
        onBack = { }
    )
}

@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_DisabledCard() {
    PayrollAgentDisabledCard(
        modifier = Modifier.padding(16.dp)
    ) {}
}
