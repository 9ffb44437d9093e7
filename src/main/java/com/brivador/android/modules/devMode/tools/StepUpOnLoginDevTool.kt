/*
 * Dev-mode switch for the step-up-on-login bypass override, which is stored as a boolean shared
 * preference. The switch's checked state comes only from the preference flow, while a tap goes
 * through OnboardingCoordinator, so the switch moves only when the written value reaches that
 * preference.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.util.getBooleanSharedPrefFlow
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.rtb.modules.onboarding.OnboardingCoordinator

class StepUpOnLoginDevTool : DevTool {

    override val isLoggedInTool = false
    override val useCompose = true
    override val showInList = true

    @Composable
    override fun Content() {
        // Reads the preference as a flow and shows false until its first value arrives, so the
        // switch can briefly show off even when the override is on.
        val shouldBypassStepUpOnLogin by getBooleanSharedPrefFlow(
            key = "shouldBypassStepUpOnLoginDevOverride"
        ).collectAsState(false)

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Zero start and end padding keeps the row flush with the enclosing column's edges.
            GenericListItem(
                title = {
                    Text(text = "QA Override - Disable Step Up Flow (ADB toggle only)")
                },
                rightItem = {
                    Switch(
                        checked = shouldBypassStepUpOnLogin,
                        onCheckedChange = {
                            OnboardingCoordinator.setShouldBypassStepUpOnLoginDevOverride(it)
                        }
                    )
                },
                startPadding = 0.dp,
                endPadding = 0.dp
            )
        }
    }
}
