package com.intuit.payroll.payrollAgent.ui

import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.intuit.payroll.R

/** Toolbar button that opens the Payroll Agent, with a badge while there are unread messages. */
@Composable
fun PayrollAgentEntryPoint(shouldShowUnreadBadge: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = modifier) {
        BadgedBox(badge = { if (shouldShowUnreadBadge) Badge() }) {
            Icon(
                painter = painterResource(R.drawable.ic_intuit_assist),
                contentDescription = stringResource(R.string.payroll_agent_fragment_title),
                tint = Color.Unspecified
            )
        }
    }
}
