package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R
import com.intuit.payroll.payrollAgent.data.SendMessageState
import com.intuit.qbdsandroid.compose.QBDSBody02Regular
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography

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
    // Remembered so the same requester stays attached through the focusRequester modifier across
    // recompositions; the effect above uses it to return focus after a failure.
    val focusRequester = remember { FocusRequester() }
    val windowInfo = LocalWindowInfo.current

    // After a failed send, refocus the input once the window has focus
    LaunchedEffect(key1 = textFieldValue.text + "+" + sendMessageState.name) {
        // The key joins the text and the state name, so any edit or state change cancels this
        // effect and starts a new one; the focus watch below runs only while the state stays
        // Failed and the text is unchanged.
        if (sendMessageState == SendMessageState.Failed) {
            // snapshotFlow emits the current focus value first and then each change, and collect
            // never ends on its own. Focus is therefore requested right away if the window already
            // has focus, and again each time it regains focus, until the key changes.
            snapshotFlow { windowInfo.isWindowFocused }
                .collect { isWindowFocused ->
                    if (isWindowFocused) {
                        focusRequester.requestFocus()
                    }
                }
        }
    }
    Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        HorizontalDivider(
            color = AppColors.borderDividerTertiary.asColor()
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The field is disabled only while Sending, so the user can still edit after a Failed
            // or Offline result, and the disabled colors below apply during a send.
            OutlinedTextField(
                value = textFieldValue,
                onValueChange = { onValueChanged(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppColors.backgroundPrimary.asColor())
                    .focusRequester(focusRequester),
                enabled = (sendMessageState != SendMessageState.Sending),
                textStyle = with(
                    QBDSBody02Regular,
                    AppColors.textPrimary
                ),
                placeholder = {
                    Text(
                        text = stringResource(R.string.payroll_agent_ask_question),
                        style = with(QBDSBody02Regular, AppColors.inputTextHint)
                    )
                },
                trailingIcon = {
                    if (sendMessageState == SendMessageState.Sending) {
                        // align(CenterVertically) comes from the enclosing Row's scope, which the
                        // trailing icon lambda captures.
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
                        // Any non-empty text, including whitespace only, shows the active send
                        // button. An empty field shows a tinted icon with no click handling.
                        if (textFieldValue.text.isNotEmpty()) {
                            // Here `this` is the RowScope of the enclosing Row, not a scope from
                            // the text field's icon slot, which has no receiver.
                            ChatInputSendButton(this, textFieldValue, onSendMessage)
                        } else {
                            // Purely decorative, so it has no content description.
                            Icon(
                                painter = painterResource(R.drawable.ic_chat_send_disabled),
                                contentDescription = null,
                                tint = AppColors.inputTextHint.asColor()
                            )
                        }
                    }
                },
                supportingText = when (sendMessageState) {
                    // Sending passes a non-null empty slot, while states not listed below pass
                    // null and get no supporting text at all.
                    SendMessageState.Sending -> {
                        { }
                    }

                    // Failed and Offline share one error row; only the message string differs
                    // between them.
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
                                            // This branch is reached only for Failed or Offline,
                                            // so else means Failed.
                                            SendMessageState.Offline -> R.string.payroll_agent_message_offline
                                            else -> R.string.payroll_agent_message_failed
                                        }
                                    ),
                                    style = with(AppTypography.body04Medium, QbdsColor.uiNegative.asColor())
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
