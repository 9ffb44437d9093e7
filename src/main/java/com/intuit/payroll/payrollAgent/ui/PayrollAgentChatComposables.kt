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
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(AppColors.backgroundPrimary.asColor())
    ) {
        val listState = rememberLazyListState()

        // Messages plus the trailing processing / closed item, if one is shown.
        val itemCount =
            messages.size +
                (if (isAgentProcessing || isCollectionClosed) 1 else 0)

        // Scroll to the bottom whenever the item count changes.
        LaunchedEffect("scroll_to_bottom_$itemCount") {
            // An empty list has no item to scroll to.
            if (itemCount == 0) return@LaunchedEffect
            // The target index equals the item count: 3 messages plus a status item scroll to
            // index 4.
            listState.animateScrollToItem(itemCount)
        }

        // weight(1f) gives the list all height left over by the input column, and
        // Arrangement.Bottom keeps a short conversation next to the input.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            state = listState,
            verticalArrangement = Arrangement.Bottom
        ) {
            // Keys come from hashCode, so no two messages in the list may hash equal, since
            // LazyColumn needs unique keys.
            items(messages, key = { message -> message.hashCode() }) { message ->
                ChatMessageItem(message)
            }

            // Processing wins over closed, so at most one trailing item is added, matching the +1
            // counted in itemCount.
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

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(Alignment.Bottom)
        ) {
            if (isInputDisabled.not()) {
                ChatInput(
                    textFieldValue,
                    sendMessageState,
                    Modifier.fillMaxWidth(),
                    onValueChanged,
                    onSendMessage
                )
            }

            // With the input hidden, the top padding keeps the disclaimer off the list's bottom
            // edge.
            DisclaimerTextRow(
                stringResource(R.string.payroll_agent_disclaimer_text),
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = if (isInputDisabled) 20.dp else 0.dp)
            )
        }
    }
}
