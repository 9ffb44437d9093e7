/*
 * Holds one composable lambda for the intro screen, created once when the object is initialized.
 * It draws the assistant icon at 32dp, tints it with the logo color resource and reuses the
 * fragment title string as its accessibility description.
 */
package com.intuit.payroll.payrollAgent.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.payroll.R

object `ComposableSingletons$PayrollAgentIntroComposablesKt` {
    internal var lambda_1 : @Composable () -> Unit = {
            Icon(
                painter = painterResource(R.drawable.ic_intuit_assist),
                contentDescription = stringResource(R.string.payroll_agent_fragment_title),
                modifier = Modifier.size(32.dp),
                tint = colorResource(R.color.color_logo_intuit)
            )
        }
        private set
}
