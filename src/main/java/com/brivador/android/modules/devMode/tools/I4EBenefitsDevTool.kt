/*
 * A Compose-based dev tool, always listed and marked as a logged-in tool, that renders a single
 * "I4E Benefits" switch. The switch's position is read from the shared-preference flow for key
 * i4eBenefitsDevOverride, while toggling it writes
 * PayrollIntegrationManager.i4eBenefitsDevOverride.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.util.getBooleanSharedPrefFlow
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager

class I4EBenefitsDevTool :
    DevTool {

    override var showInList: Boolean = true

    override var isLoggedInTool: Boolean = true

    override var useCompose: Boolean = true

    @Composable
    override fun Content() {

        // The state starts as false until the flow emits, so the switch can briefly show off even
        // when the stored value is on.
        val showNewBenefits =
            getBooleanSharedPrefFlow("i4eBenefitsDevOverride").collectAsState(initial = false)

        Column(modifier = Modifier.fillMaxWidth()) {
            // The checked value comes only from the preference flow, so the switch moves only when
            // that flow emits a new value, not directly from the tap.
            GenericListItem(
                title = {
                    Text(text = "I4E Benefits")
                },
                rightItem = {
                    Switch(
                        checked = showNewBenefits.value,
                        onCheckedChange = {
                            PayrollIntegrationManager.i4eBenefitsDevOverride = it
                        }
                    )
                },
                topPadding = 0.dp,
                bottomPadding = 0.dp
            )
        }
    }
}
