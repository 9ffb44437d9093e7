package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R
import com.intuit.payroll.payrollAgent.data.SendMessageState
import com.intuit.workforcecommons.compose.ButtonProperties
import com.intuit.workforcecommons.compose.InfoCard
import com.intuit.workforcecommons.compose.PreviewOptions
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

@Composable
fun PayrollAgentDisabledCard(modifier: Modifier = Modifier, onClick: () -> Unit) {

    val dismissButtonText = stringResource(R.string.dismiss)
    val disabledCardTitle = stringResource(R.string.payroll_agent_disabled_card_title)
    val disabledCardSubtitle = stringResource(R.string.payroll_agent_disabled_card_subtitle)

    val dismissButtonProperties = ButtonProperties(
        dismissButtonText, onClick
    )

    // The semantics block lets accessibility services treat the card as a single button whose
    // click action runs the same dismiss callback. Returning true marks the action as handled.
    InfoCard(
        modifier = modifier,
        title = disabledCardTitle,
        subtitle = disabledCardSubtitle,
        badgeResourceId = R.drawable.ca_badge_info_20,
        primaryButtonProperties = dismissButtonProperties,
        iconTint = Color.Unspecified,
        modifierSemantics = {
            role = Role.Button
            onClick(
                label = dismissButtonText, action = { onClick(); true }
            )
        },
    )
}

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
    // The state holders are kept alongside the delegated reads so the callbacks can assign
    // `.value`, while reads through the delegates trigger recomposition.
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
            textValue = textValueLocal,
            onValueChange = { newValue -> textValue.value = newValue },
            sendMessageState = sendMessageStateLocal
        ) { _, _ ->
            sendMessageState.value = SendMessageState.Sending
            // Stands in for a network send: after five seconds the state returns to Default and
            // the field is cleared. The scope belongs to this composition, so leaving it cancels
            // the delay and the reset never runs.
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
        // Shows the live send state and text so the state changes can be watched in the preview.
        Text(
            text = "State: ${sendMessageStateLocal}, Text Value: ${textValueLocal.text}",
            modifier = Modifier.padding(top = 24.dp)
        )
    }
}
