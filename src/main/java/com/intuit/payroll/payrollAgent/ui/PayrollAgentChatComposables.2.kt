package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R
import com.intuit.payroll.payrollAgent.data.MessageType
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography

/**
 * Draws one chat bubble with its text and timestamp.
 */
@Composable
fun ChatMessage(chatMessage: MessageType.Message, modifier: Modifier = Modifier) {
    // Any author that is not the user counts as received.
    val isReceived = !chatMessage.author.isUser()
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

    val column1Modifier = Modifier
        .fillMaxWidth()
        .background(AppColors.backgroundPrimary.asColor())
        .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 22.dp)
        .semantics(mergeDescendants = true) {
            contentDescription = messageContentDesc
        }

    Column(modifier = column1Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val backgroundColor = if (isReceived) QbdsColor.messageBackgroundReceived.asColor() else AppColors.uiPrimary.asColor()
        // The caller's modifier styles only the bubble, not the full-width column. Clipping comes
        // before the background so the fill takes the rounded shape, and the padding comes after
        // so it lies inside the coloured area.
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
            // This holds a text colour that contrasts with the bubble's background.
            val textStyle = if (isReceived) AppColors.textPrimary else AppColors.textInverse
            Text(
                text = chatMessage.text,
                style = AppTypography.body02Regular.with(textStyle),
            )
        }

        // The timestamp's own description is folded into the merged node above, not announced
        // separately.
        val timestampContentDesc =
            stringResource(id = R.string.payroll_agent_sent_at_timestamp, chatMessage.timestamp)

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
