package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography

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
    // Empty or whitespace-only text sends nothing, both from a tap and from the accessibility
    // action.
    IconButton(
        onClick = {
            if (inputValue.text.isNotBlank()) {
                // The second argument is always false from this button.
                onSendMessage(inputValue.text, false)
            }
        },
        modifier = modifier
            .padding(4.dp)
            .align(alignment = Alignment.CenterVertically)
            .semantics(mergeDescendants = false) {
                // Accessibility services trigger this action rather than the button's onClick, so
                // it repeats the same non-blank guard; returning true reports the action as
                // handled even when nothing is sent.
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
                contentDescription = null,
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
    Column(
        modifier = modifier
            .wrapContentHeight()
            .background(color = AppColors.backgroundPrimary.asColor())
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (shouldShowDivider) {
            // With the divider, the gap above the text is 40dp of padding (20 above, 20 below)
            // plus the divider's own thickness.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 20.dp),
                color = AppColors.borderDividerTertiary.asColor(),
            )
        } else {
            // Padding on an empty Spacer sets its height, here 16dp (8 top plus 8 bottom), so the
            // spaced variant sits higher than the divided one.
            Spacer(modifier = Modifier.padding(vertical = 8.dp))
        }

        // The 40dp bottom padding is kept in both variants, separating the info text from whatever
        // follows.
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
