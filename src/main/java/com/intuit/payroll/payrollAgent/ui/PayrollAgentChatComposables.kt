/*
 * Renders the payroll agent chat: a message list anchored to the bottom, a text input with send,
 * sending and error states, info and processing rows, and a card that reports the agent as
 * disabled and can be dismissed. ChatScreen owns the layout. It maps each MessageType to a row
 * through ChatMessageItem, adds at most one trailing status item, and shows ChatInput only while
 * input is enabled. State is hoisted: text, send state and flags arrive as parameters and user
 * actions leave through callbacks, so the caller must feed changes back (for example, echo
 * onValueChanged into textFieldValue) for typing to appear. The previews at the end exercise each
 * piece, and the input preview fakes a five-second send.
 */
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

// Chat screen: the message list with an optional trailing status item, the input field and the disclaimer.
@Composable
fun ChatScreen(
    modifier: Modifier = Modifier,
    messages: List<MessageType>,
    isAgentProcessing: Boolean = false,
    isCollectionClosed: Boolean = false,
    isInputDisabled: Boolean = false,
    shouldShowNotificationPrompt: Boolean = false,
    textFieldValue: TextFieldValue = TextFieldValue(""),
    sendMessageState: SendMessageState = SendMessageState.Default,
    onValueChanged: (TextFieldValue) -> Unit,
    onSendMessage: (String, Boolean) -> Unit,
    onNotificationsActionClicked: () -> Unit
) {
    // The root column fills the screen. The list below is weighted and the input column only wraps
    // its content, so the list takes all the height the input area leaves.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.backgroundPrimary.asColor())
    ) {
        // Remembered so the scroll position survives recomposition and can be driven by the effect
        // below.
        val listState = rememberLazyListState()

        // Messages plus the trailing processing / closed item, if one is shown.
        val itemCount =
            messages.size +
                (if (isAgentProcessing || isCollectionClosed) 1 else 0)

        // Scroll to the bottom whenever the item count changes.
        LaunchedEffect("scroll_to_bottom_$itemCount") {
            // An empty list has nothing to scroll to, so the effect returns without touching the
            // list state.
            if (itemCount == 0) return@LaunchedEffect
            // The effect is keyed on a string containing the count, so it restarts only when items
            // are added or removed, not when a message's content changes while the count stays the
            // same. The target index equals itemCount, one past the last index: three messages
            // plus a processing row give itemCount 4, while the last row sits at index 3.
            listState.animateScrollToItem(itemCount)
        }

        // Bottom arrangement keeps a short list pressed against the input instead of starting at
        // the top of the screen.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            state = listState,
            verticalArrangement = Arrangement.Bottom
        ) {
            // Each row is keyed by the message's hash code, so rows keep their identity while the
            // list changes around them.
            items(messages, key = { message -> message.hashCode() }) { message ->
                ChatMessageItem(message)
            }

            // Processing wins over closed when both flags are set. Either way exactly one trailing
            // item is added, which matches the extra one counted in itemCount.
            if (isAgentProcessing) {
                item {
                    AgentProcessingItem(
                        shouldShowNotificationPrompt = shouldShowNotificationPrompt,
                        onNotificationsActionClicked = onNotificationsActionClicked
                    )
                }
            } else if (isCollectionClosed) {
                item {
                    CollectionClosedItem()
                }
            }
        }

        // The input area stacks the text field above the disclaimer at the bottom of the screen.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.Bottom)
        ) {
            // When input is disabled the field is not composed at all, so no send callback can
            // fire from this screen.
            if (isInputDisabled.not()) {
                ChatInput(
                    textFieldValue,
                    sendMessageState,
                    Modifier.fillMaxWidth(),
                    onValueChanged,
                    onSendMessage
                )
            }

            // With the field gone, the disclaimer gets 20dp of top padding so it does not sit
            // directly under the list.
            DisclaimerTextRow(
                stringResource(R.string.payroll_agent_disclaimer_text),
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = if (isInputDisabled) 20.dp else 0.dp)
            )
        }
    }
}

// One row of the chat list: a timestamp header, an info row or a chat bubble; other types draw nothing.
@Composable
private fun ChatMessageItem(message: MessageType) {
    when (message) {
        is MessageType.ConversationTimestamp -> ConversationTimestampRow(message.timestamp, message.text)
        is MessageType.ConversationInfo -> ConversationInfoRow(message.text)
        is MessageType.Message -> ChatMessage(message)
        else -> {}
    }
}

// Trailing item while the agent works: the processing status with its optional notification prompt.
@Composable
private fun AgentProcessingItem(shouldShowNotificationPrompt: Boolean, onNotificationsActionClicked: () -> Unit) {
    // Wrapping the callback in a lambda remembered on that callback gives ProcessingStatusRow the
    // same instance across recompositions until the caller passes a different callback.
    val onClick = remember(onNotificationsActionClicked) { { onNotificationsActionClicked() } }
    ProcessingStatusRow(shouldShowNotificationPrompt = shouldShowNotificationPrompt, onNotificationsActionClicked = onClick)
}

// Trailing item once the collection is closed.
@Composable
private fun CollectionClosedItem() {
    ConversationInfoRow(
        infoText = stringResource(R.string.payroll_agent_chat_closed_status),
        modifier = Modifier.padding(bottom = 20.dp),
        shouldShowDivider = true
    )
}

/**
 * Draws one chat bubble with its text and timestamp.
 */
@Composable
fun ChatMessage(chatMessage: MessageType.Message, modifier: Modifier = Modifier) {
    // Any author for whom isUser() is false counts as received. That choice drives the alignment,
    // color, corner shape and spoken description below.
    val isReceived = !chatMessage.author.isUser()
    // Resolved before the modifier is built because stringResource is composable and cannot be
    // called inside the non-composable semantics block.
    val messageContentDesc =
        if (isReceived) {
            stringResource(
                id = R.string.payroll_agent_agent_message_content_desc
            )
        } else {
            stringResource(
                id = R.string.payroll_agent_user_message_content_desc
            )
        }

    // Merging descendants makes the bubble text and the timestamp one accessibility node,
    // announced with the author description. The 22dp bottom padding spaces consecutive messages.
    val column1Modifier = Modifier
        .fillMaxWidth()
        .background(AppColors.backgroundPrimary.asColor())
        .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 22.dp)
        .semantics(mergeDescendants = true) {
            contentDescription = messageContentDesc
        }

    Column(modifier = column1Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Received bubbles use the design system's received-message color; sent ones use the app's
        // primary UI color.
        val backgroundColor = if (isReceived) QbdsColor.messageBackgroundReceived.asColor() else AppColors.uiPrimary.asColor()
        // The caller's modifier goes on the bubble, not the outer column, so it shapes only the
        // bubble. The bottom corner on the sender's side is square: a received message gets
        // bottomStart 0dp and bottomEnd 16dp, and a sent one gets the reverse.
        Box(
            modifier = modifier
                .align(if (isReceived) Alignment.Start else Alignment.End)
                .wrapContentHeight()
                .clip(
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomEnd = if (!isReceived) 0.dp else 16.dp,
                        bottomStart = if (isReceived) 0.dp else 16.dp
                    )
                )
                .background(color = backgroundColor)
                .padding(12.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Sent bubbles sit on the primary UI color, so their text uses the inverse text color
            // for contrast.
            val textStyle = if (isReceived) AppColors.textPrimary else AppColors.textInverse
            Text(
                text = chatMessage.text,
                style = AppTypography.body02Regular.with(textStyle),
            )
        }

        // The spoken form of the timestamp, built by passing the timestamp string as the
        // resource's format argument.
        val timestampContentDesc =
            stringResource(id = R.string.payroll_agent_sent_at_timestamp, chatMessage.timestamp)

        // The timestamp follows the bubble's side so it lines up under it.
        val timestampModifier = Modifier
            .align(if (isReceived) Alignment.Start else Alignment.End)
            .padding(top = 8.dp)
            .semantics {
                contentDescription = timestampContentDesc
            }

        Text(text = chatMessage.timestamp, modifier = timestampModifier, style = AppTypography.body04Medium.with(
            AppColors.textTertiary
        ))
    }
}

/**
 * Chat input with send/offline/send failed indicators
 * @param textFieldValue Message text entered by user
 * @param sendMessageState Current state of the message being sent
 * @param modifier Composable modifier
 * @param onValueChanged Callback to update message text state value
 * @param onSendMessage Callback to send message
 */
@Composable
fun ChatInput(
    textFieldValue: TextFieldValue,
    sendMessageState: SendMessageState,
    modifier: Modifier = Modifier,
    onValueChanged: (TextFieldValue) -> Unit,
    onSendMessage: (String, Boolean) -> Unit
) {
    // Remembered so the same requester stays attached to the text field below across
    // recompositions. The effect runs after composition, once the focusRequester modifier is
    // attached.
    val focusRequester = remember { FocusRequester() }
    val windowInfo = LocalWindowInfo.current

    // After a failed send, refocus the input once the window has focus
    LaunchedEffect(key1 = textFieldValue.text + "+" + sendMessageState.name) {
        // The key joins the text and the send state name, so the effect restarts whenever either
        // changes: typing while Failed cancels the running collection and starts a new one. Only
        // Failed collects. The collection stays suspended until the key changes and requests focus
        // whenever window focus reads true, including at once if the window already has focus.
        if (sendMessageState == SendMessageState.Failed) {
            snapshotFlow { windowInfo.isWindowFocused }
                .collect { isWindowFocused ->
                    if (isWindowFocused) {
                        focusRequester.requestFocus()
                    }
                }
        }
    }
    // A divider separates the input from the list above.
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        HorizontalDivider(
            color = AppColors.borderDividerTertiary.asColor()
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The field is disabled while Sending, so the text cannot change under a send that is
            // still in progress.
            OutlinedTextField(
                value = textFieldValue,
                onValueChange = { onValueChanged(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.backgroundPrimary.asColor())
                    .focusRequester(focusRequester),
                enabled = (sendMessageState != SendMessageState.Sending),
                textStyle = QBDSBody02Regular with
                    AppColors.textPrimary,
                placeholder = {
                    Text(
                        text = stringResource(R.string.payroll_agent_ask_question),
                        style = QBDSBody02Regular with AppColors.inputTextHint
                    )
                },
                trailingIcon = {
                    if (sendMessageState == SendMessageState.Sending) {
                        // While sending, a white spinner on a 36dp circle in the primary color
                        // replaces the send button.
                        Column(
                            modifier = Modifier
                                .size(36.dp)
                                .align(Alignment.CenterVertically)
                                .background(color = AppColors.uiPrimary.asColor(), shape = CircleShape),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(24.dp),
                                color = Color.White,
                                strokeWidth = 2.dp,
                            )
                        }
                    } else {
                        // The send button appears for any non-empty text, including whitespace
                        // only. The button itself ignores blank text, so for input such as three
                        // spaces it shows but sends nothing.
                        if (textFieldValue.text.isNotEmpty()) {
                            ChatInputSendButton(textFieldValue, onSendMessage)
                        } else {
                            // Empty input shows a decorative disabled icon with no content
                            // description and no click handling.
                            Icon(
                                painter = painterResource(R.drawable.ic_chat_send_disabled),
                                contentDescription = null,
                                tint = AppColors.inputTextHint.asColor()
                            )
                        }
                    }
                },
                supportingText = when (sendMessageState) {
                    // Sending passes an empty supporting-text lambda rather than null, so the
                    // supporting slot stays present but shows nothing. Other states outside the
                    // error branch pass null and drop the slot.
                    SendMessageState.Sending -> {
                        { }
                    }

                    // Failed and Offline share one error row and differ only in the message chosen
                    // below: Offline gets the offline string and Failed, the only other state
                    // reaching it, gets the failure string.
                    SendMessageState.Failed,
                    SendMessageState.Offline -> {
                        {
                            Row(
                                modifier = Modifier
                                    .wrapContentHeight()
                                    .padding(vertical = 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_chat_failure),
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    tint = QbdsColor.uiNegative.asColor()
                                )
                                Text(
                                    text = stringResource(
                                        when (sendMessageState) {
                                            SendMessageState.Offline -> R.string.payroll_agent_message_offline
                                            else -> R.string.payroll_agent_message_failed
                                        }
                                    ),
                                    style = AppTypography.body04Medium with QbdsColor.uiNegative.asColor()
                                )
                            }
                        }
                    }

                    else -> null
                },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences
                ),
                colors = TextFieldDefaults.colors(
                    focusedTextColor = AppColors.textPrimary.asColor(),
                    unfocusedTextColor = AppColors.textPrimary.asColor(),
                    disabledTextColor = QbdsColor.textDisabled.asColor(),
                    focusedContainerColor = AppColors.backgroundPrimary.asColor(),
                    unfocusedContainerColor = AppColors.backgroundPrimary.asColor(),
                    disabledContainerColor = AppColors.backgroundPrimary.asColor(),
                    cursorColor = AppColors.textPrimary.asColor(),
                    selectionColors = TextSelectionColors(
                        handleColor = AppColors.uiPrimary.asColor(),
                        backgroundColor = AppColors.uiPrimary.asColor().copy(alpha = 0.4f)
                    ),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    disabledIndicatorColor = Color.Transparent,
                    focusedSupportingTextColor = AppColors.textPrimary.asColor(),
                    unfocusedSupportingTextColor = AppColors.textPrimary.asColor(),
                    disabledSupportingTextColor = QbdsColor.textDisabled.asColor()
                )
            )
        }
    }
}

/**
 * Send button shown next to the chat input field.
 * Tapping the button with any non-blank text sends the message immediately.
 *
 * @param inputValue The current text field value
 * @param onSendMessage Callback to handle sending messages
 */
@Suppress("TopLevelComposableFunctions")
@Composable
fun RowScope.ChatInputSendButton(
    inputValue: TextFieldValue,
    onSendMessage: (String, Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // This button always passes false as the Boolean that goes with the text.
    IconButton(
        onClick = {
            if (inputValue.text.isNotBlank()) {
                onSendMessage(inputValue.text, false)
            }
        },
        modifier = modifier
            .padding(4.dp)
            .align(alignment = Alignment.CenterVertically)
            .semantics(mergeDescendants = false) {
                // The custom accessibility click action repeats the blank-text guard and returns
                // true, so it reports the action as handled even when nothing was sent.
                onClick(
                    action = {
                        if (inputValue.text.isNotBlank()) {
                            onSendMessage(inputValue.text, false)
                        }
                        true
                    },
                )
            },
        content = {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.Send,
                contentDescription = stringResource(R.string.payroll_agent_send_message_content_desc),
                modifier = Modifier.size(24.dp),
            )
        },
    )
}

/**
 * Information row component for conversation screens
 * Displays a message with proper layout and optional divider
 *
 * @param infoText The text message to display
 * @param modifier Modifier for the root component
 * @param shouldShowDivider Whether to show a divider line at the top (true) or spacer (false)
 */
@Suppress("TopLevelComposableFunctions")
@Composable
fun ConversationInfoRow(
    infoText: String,
    modifier: Modifier = Modifier,
    shouldShowDivider: Boolean = false,
) {
    // The 16dp horizontal padding matches the side margins of the chat bubbles.
    Column(
        modifier = modifier
            .wrapContentHeight()
            .background(color = AppColors.backgroundPrimary.asColor())
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The divider takes 20dp above and below its line. The spacer alternative is 16dp tall,
        // made of 8dp of padding on each side and no content.
        if (shouldShowDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 20.dp),
                color = AppColors.borderDividerTertiary.asColor(),
            )
        } else {
            Spacer(modifier = Modifier.padding(vertical = 8.dp))
        }

        // The 40dp bottom padding separates the info text from whatever row follows.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 40.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = infoText,
                style = AppTypography.body03Regular with AppColors.textSecondary,
                textAlign = TextAlign.Center,
            )
        }
    }
}

// Shows the processing status row and its optional notification prompt,
// with a clickable link that runs the action.
@Composable
fun ProcessingStatusRow(
    modifier: Modifier = Modifier,
    shouldShowNotificationPrompt: Boolean = false,
    onNotificationsActionClicked: () -> Unit = {}
) {
    // Merges center alignment into the body style so both the plain and the clickable text are
    // centered.
    val bodyRegularStyle = AppTypography.body03Regular.with(AppColors.textSecondary)
        .plus(TextStyle(textAlign = TextAlign.Center))
    val processingStatusText = stringResource(R.string.payroll_agent_chat_processing_status)
    Column(
        modifier = modifier
            .wrapContentHeight()
            .background(AppColors.backgroundPrimary.asColor())
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 20.dp),
            color = AppColors.borderDividerTertiary.asColor()
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // With the prompt, the status and the action text share one centered paragraph instead
            // of two rows.
            if (shouldShowNotificationPrompt) {
                val notificationActionText = stringResource(R.string.payroll_agent_turn_on_notifications)
                // Builds the status text, a space, and then the action text in the link color. A
                // string annotation tagged link_tag covers only the action text.
                val annotatedString = AnnotatedString.Builder().apply {
                    append(processingStatusText)
                    append(" ")
                    pushStringAnnotation(tag = "link_tag", annotation = notificationActionText)
                    withStyle(style = SpanStyle(color = AppColors.uiActionLink.asColor())) {
                        append(notificationActionText)
                    }
                    // Pop closes the annotation opened by pushStringAnnotation, so its range ends
                    // at the end of the action text. withStyle closes its own style span.
                    pop()
                }.toAnnotatedString()

                // ClickableText reports the tapped character offset. getStringAnnotations with
                // start and end at that offset returns the annotations covering it, so only taps
                // on the action text run the callback. If the status text were 10 characters,
                // offsets 0 to 10 would cover it and the space and do nothing, while offset 11
                // onward falls in the link.
                ClickableText(
                    text = annotatedString,
                    modifier = Modifier.semantics {
                        // Screen readers cannot tap a character offset, so the whole text gets a
                        // click action labeled with the action text that runs the callback
                        // directly.
                        onClick(
                            label = notificationActionText,
                            action = {
                                onNotificationsActionClicked()
                                true
                            }
                        )
                    },
                    style = bodyRegularStyle,
                    onClick = { offset ->
                        val span = annotatedString.getStringAnnotations(
                            start = offset,
                            end = offset
                        ).firstOrNull()

                        if (span?.tag == "link_tag") {
                            onNotificationsActionClicked()
                        }
                    }
                )
            } else {
                Text(
                    text = processingStatusText,
                    style = bodyRegularStyle
                )
            }
        }
    }
}

/**
 * Shows an info card with the disabled title and subtitle and a dismiss button. The same onClick
 * runs from a tap and from the button's accessibility action, which also gives the button the
 * Button role.
 */
@Composable
fun PayrollAgentDisabledCard(modifier: Modifier = Modifier, onClick: () -> Unit) {

    val dismissButtonText = stringResource(R.string.dismiss)
    val disabledCardTitle = stringResource(R.string.payroll_agent_disabled_card_title)
    val disabledCardSubtitle = stringResource(R.string.payroll_agent_disabled_card_subtitle)

    val dismissButtonProperties = ButtonProperties(
        dismissButtonText, onClick
    )

    InfoCard(
        modifier = modifier,
        title = disabledCardTitle,
        subTitle = disabledCardSubtitle,
        icon = R.drawable.ca_badge_info_20,
        button = dismissButtonProperties,
        iconColor = Color.Unspecified,
        buttonSemantics = {
            role = Role.Button
            this.onClick(
                label = dismissButtonText, action = { onClick(); true }
            )
        },
    )
}

/**
 * Previews the closed status row with the default spacer instead of the divider used by the
 * trailing closed item in the chat list.
 */
@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_ConversationInfoRow_ClosedStatus() {
    ConversationInfoRow(
        stringResource(R.string.payroll_agent_chat_closed_status)
    )
}

@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_ChatInput() {
    // The preview hoists its own text and send state and feeds onValueChanged back into
    // textFieldValue, as ChatInput requires for typing to appear.
    val textValue = remember { mutableStateOf(TextFieldValue("")) }
    val sendMessageState = remember { mutableStateOf(SendMessageState.Default) }
    val textValueLocal by textValue
    val sendMessageStateLocal by sendMessageState
    val scope = rememberCoroutineScope()
    Column(
        Modifier.fillMaxWidth()
    ) {
        ChatInput(
            modifier = Modifier.fillMaxWidth(),
            textFieldValue = textValueLocal,
            onValueChanged = { newValue -> textValue.value = newValue },
            sendMessageState = sendMessageStateLocal
        ) { _, _ ->
            sendMessageState.value = SendMessageState.Sending
            // A send switches to Sending. After five seconds the state returns to Default and the
            // text is cleared, so the spinner and the disabled field can be seen.
            scope.launch {
                delay(5.seconds).also {
                    sendMessageState.value = SendMessageState.Default
                    textValue.value = TextFieldValue("")
                }
            }
        }
        DisclaimerTextRow(
            stringResource(R.string.payroll_agent_disclaimer_text),
            Modifier.align(Alignment.CenterHorizontally)
        )
        // Prints the current state and text so each transition can be checked while using the
        // preview.
        Text(
            text = "State: ${sendMessageStateLocal}, Text Value: ${textValueLocal.text}",
            modifier = Modifier.padding(top = 24.dp)
        )
    }
}

@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_ConversationInfoRow_ProcessingStatus() {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Shows both variants, with and without the notification link, separated by a divider.
        ProcessingStatusRow(shouldShowNotificationPrompt = true) {}
        HorizontalDivider()
        ProcessingStatusRow(shouldShowNotificationPrompt = false) {}
    }
}

@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_ConversationTimestampRow() {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        val context = LocalContext.current
        // The use case is built with the preview's context. A result that is not a
        // ConversationTimestamp draws nothing because of the safe cast.
        val gciuc = GetConversationInfoUseCase(context)
        // The current time in the device's zone gives the first start time shown.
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

/**
 * A long user message to check wrapping inside the bubble and the timestamp under it.
 */
@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_EmployeeMessage() {
    ChatMessage(
        MessageType.Message(
            "1",
            "No problem, I worked on the Payroll Agent integration each day this week. I worked 8-5 on Monday and Thursday, 8:30-5:15 on Tuesday, 9-4:30 on Wednesday, and then 9-5 on Friday.",
            Author.User,
            "May 13, 2025 at 3:13 pm"
        )
    )
}

/**
 * An agent-authored message to compare with the user message preview.
 */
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

/**
 * The card with 16dp of padding and a dismiss action that does nothing.
 */
@PreviewOptions.LightDarkPreviews
@Composable
private fun Preview_DisabledCard() {
    PayrollAgentDisabledCard(
        modifier = Modifier.padding(16.dp)
    ) {}
}
