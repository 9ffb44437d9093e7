package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R
import com.intuit.payroll.payrollAgent.data.MessageType
import com.intuit.payroll.payrollAgent.data.SendMessageState
import com.intuit.workforcecommons.compose.AppColors
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppTypography
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.intuit.qbdsandroid.compose.QBDSBody02Regular
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.IconButton
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.text.ClickableText
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import com.intuit.workforcecommons.compose.ButtonProperties
import com.intuit.workforcecommons.compose.InfoCard
import com.intuit.workforcecommons.compose.PreviewOptions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds
import androidx.compose.ui.platform.LocalContext
import com.intuit.payroll.payrollAgent.data.Author
import com.intuit.payroll.payrollAgent.domain.GetConversationInfoUseCase
import com.intuit.workforcecommons.util.SystemWrapper
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import java.util.UUID

// Previews of PayrollAgentChatComposables.kt written against another GetConversationInfoUseCase (getConversationStartMessage(…, isTablet)) and MessageType.Message (statusText), which the tree lacks.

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
        onValueChanged = { },
        onSendMessage = onSend,
        onNotificationsActionClicked = { },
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
        onValueChanged = { },
        onSendMessage = { _, _ -> },
        onNotificationsActionClicked = { },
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
        onValueChanged = { },
        onSendMessage = { _, _ -> },
        onNotificationsActionClicked = { }
    )
}
