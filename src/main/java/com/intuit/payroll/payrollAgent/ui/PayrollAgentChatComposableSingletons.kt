/*
 * Holds four fixed composable lambdas for the payroll agent chat screen: a closed-status row for a
 * lazy list, a sending label, an input placeholder and a send icon. Each is built once when the
 * singleton object is initialized. Code in the same module can read each one, but only the object
 * itself can reassign it, because every setter is private.
 */
package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography

object `ComposableSingletons$PayrollAgentChatComposablesKt` {
    /**
     * The LazyItemScope receiver means this lambda can only be invoked as the content of a lazy
     * list item; the row keeps its background and has 20dp below it.
     */
    internal var lambda_1 : @Composable LazyItemScope.() -> Unit = {
            ConversationInfoRow(
                label = stringResource(R.string.payroll_agent_chat_closed_status),
                padding = Modifier.padding(bottom = 20.dp),
                shouldShowBackgroundColor = true
            )
        }
        private set

    /**
     * The `with` call pairs the body04Medium typography with the tertiary text color, and 10dp
     * above and below separates the label from nearby content.
     */
    internal var lambda_2 : @Composable () -> Unit = {
            Text(
                stringResource(R.string.payroll_agent_message_sending),
                style = AppTypography.body04Medium with AppColors.textTertiary,
                modifier = Modifier.padding(top = 10.dp, bottom = 10.dp)
            )
        }
        private set

    /**
     * The hint color is converted with asColor() so the disabled-hint color can be passed to Text.
     */
    internal var lambda_3 : @Composable () -> Unit = {
            Text(
                text = stringResource(R.string.payroll_agent_input_field_placeholder_text),
                color = AppColors.inputTextHintDisabled.asColor()
            )
        }
        private set

    /**
     * Color.Unspecified applies no tint, so the send drawable keeps its own colors, and the
     * content description gives the button a label for accessibility.
     */
    internal var lambda_4 : @Composable () -> Unit = {
            Icon(
                painter = painterResource(R.drawable.ic_chat_send),
                contentDescription = stringResource(
                    R.string.payroll_agent_send_message_content_desc
                ),
                tint = Color.Unspecified
            )
        }
        private set
}
