/*
 * Compose rows for the payroll agent chat: a date separator that centers the date between two
 * divider lines and then shows an info line beneath it, and a shaded strip of centered disclaimer
 * text. Both take their colors and text styles from AppColors and AppTypography, and each applies
 * the caller's modifier only to its full-width Row.
 */
package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.with
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTypography

// Date separator row with dividers on both sides, followed by an info row.
@Composable
fun ConversationTimestampRow(
    dateText: String,
    messageText : String,
    modifier: Modifier = Modifier
) {
    // The caller's modifier goes to the inner Row, not this Column, so sizing or padding passed in
    // does not reach the info row below.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Background is set before padding, so the primary color also fills the 40dp gap above the
        // dividers.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(AppColors.backgroundPrimary.asColor())
                .padding(top = 40.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Both dividers take weight 1f, so they split the width left over after the date text
            // equally and the date stays centered; the 16dp start padding keeps the left line off
            // the screen edge.
            HorizontalDivider(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 16.dp)
                    .weight(1f),
                color = AppColors.borderDividerTertiary.asColor()
            )

            // Screen readers announce this formatted string, built with dateText as its argument,
            // instead of the bare date.
            val timestampContentDesc = stringResource(
                R.string.payroll_agent_chat_started_at_timestamp,
                dateText
            )

            Text(
                text = dateText,
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .wrapContentWidth()
                    .semantics { contentDescription = timestampContentDesc },
                style = AppTypography.body03Regular.with(AppColors.textSecondary),
                textAlign = TextAlign.Center
            )

            HorizontalDivider(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(end = 16.dp)
                    .weight(1f),
                color = AppColors.borderDividerTertiary.asColor()
            )
        }

        // Gets a fresh Modifier, so the caller's modifier does not apply to this row.
        ConversationInfoRow(messageText, Modifier, false)
    }
}

@Composable
fun DisclaimerTextRow(
    disclaimerText: String,
    modifier: Modifier = Modifier
) {
    // Background comes before padding, so the shaded color also fills the 8dp above and below the
    // text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(AppColors.backgroundContainerSecondary.asColor())
            .padding(top = 8.dp, bottom = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The Text has no horizontal padding of its own, so long disclaimers wrap right against
        // the row's edges.
        Text(
            text = disclaimerText,
            style = AppTypography.body04Medium.with(AppColors.textSecondary),
            textAlign = TextAlign.Center
        )
    }
}
