package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography

// Shows the processing status row and its optional notification prompt,
// with a clickable link that runs the action.
@Composable
fun ProcessingStatusRow(
    modifier: Modifier = Modifier,
    shouldShowNotificationPrompt: Boolean = false,
    onNotificationsActionClicked: () -> Unit = {}
) {
    // Centers the text on top of the secondary body style so wrapped lines line up under the
    // centered row.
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
            if (shouldShowNotificationPrompt) {
                val notificationActionText = stringResource(R.string.payroll_agent_turn_on_notifications)
                val annotatedString = AnnotatedString.Builder().apply {
                    append(processingStatusText)
                    // Keeps the status text and the link from running together.
                    append(" ")
                    // The tag must match the one checked in onClick. The annotation covers only
                    // the link text appended before pop().
                    pushStringAnnotation(tag = "link_tag", annotation = notificationActionText)
                    withStyle(style = SpanStyle(color = AppColors.uiActionLink.asColor())) {
                        append(notificationActionText)
                    }
                    // Closes the string annotation. Without it the annotation would stay open to
                    // the end of the built string.
                    pop()
                }.toAnnotatedString()

                ClickableText(
                    text = annotatedString,
                    modifier = Modifier.semantics {
                        // Gives accessibility services a click action for the whole text, so the
                        // callback can run without a tap landing inside the link range. The link
                        // text serves as the action label.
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
                            // Taps outside the annotated range find no annotation, so tapping the
                            // status text itself does nothing.
                            onNotificationsActionClicked()
                        }
                    }
                )
            } else {
                // Without the prompt, only the status text is shown and there is no click
                // handling.
                Text(
                    text = processingStatusText,
                    style = bodyRegularStyle
                )
            }
        }
    }
}
