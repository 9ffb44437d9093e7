/*
 * A developer-menu row drawn with Compose: a switch for the early wage access dev override. The
 * switch shows the value from a shared-preferences flow keyed "earlyWageAccessDevOverride".
 * Toggling writes through PayrollIntegrationManager.earlyWageAccessDevOverride, so the switch
 * moves only after that new value comes back through the flow.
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
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager

@Suppress("ComposableNaming")
class EWADevTool : DevTool {
    override var isLoggedInTool = false
    override var showInList = true
    override var useCompose = true

    @Composable
    override fun Content() {
        // The state starts as false until the flow emits, so the switch can show off for a moment
        // even when the stored override is on.
        val override by getBooleanSharedPrefFlow("earlyWageAccessDevOverride").collectAsState(
            initial = false
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // All four paddings are zero, so the item sits flush inside the full-width column.
            GenericListItem(
                title = {
                    Text("Early wage access dev override")
                },
                rightItem = {
                    Switch(
                        checked = override,
                        onCheckedChange = {
                            PayrollIntegrationManager.earlyWageAccessDevOverride = it
                        }
                    )
                },
                startPadding = 0.dp,
                endPadding = 0.dp,
                topPadding = 0.dp,
                bottomPadding = 0.dp,
            )
        }
    }
}
