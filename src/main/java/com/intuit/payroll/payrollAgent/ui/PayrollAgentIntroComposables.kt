package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R
import com.intuit.qbdsandroid.compose.PrimaryButton
import com.intuit.workforcecommons.compose.AppTypography

/**
 * Content of the intro bottom sheet: the assistant icon, what the agent does and the button that
 * closes the sheet through [onClick].
 */
@Composable
fun PayrollAgentIntro(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        `ComposableSingletons$PayrollAgentIntroComposablesKt`.lambda_1()
        Text(
            text = stringResource(R.string.payroll_agent_intro_title),
            style = AppTypography.headline04Bold,
            textAlign = TextAlign.Center
        )
        Text(
            text = stringResource(R.string.payroll_agent_intro_description),
            style = AppTypography.body02RegularWeb,
            textAlign = TextAlign.Center
        )
        PrimaryButton(
            text = stringResource(R.string.payroll_agent_intro_button),
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick
        )
    }
}
