/*
 * Renders one Compose row holding a switch for the payroll agent dev override. Its checked value
 * is collected from the boolean shared-preference flow keyed "payrollAgentDevOverride". A toggle
 * writes the new value to PayrollIntegrationManager.payrollAgentDevOverride, and the switch moves
 * only once that flow emits a changed value.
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

class PayrollAgentDevTool : DevTool {
    override var isLoggedInTool: Boolean = false
    override var useCompose: Boolean = true
    override var showInList: Boolean = true

    @Composable
    override fun Content() {
        // Uses false as the initial state until the preference flow delivers its first value, then
        // recomposes on each emission.
        val override by getBooleanSharedPrefFlow("payrollAgentDevOverride")
            .collectAsState(false)

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Zeroed vertical padding keeps the item flush with the column edges.
            GenericListItem(
                title = {
                    Text(text = "Payroll Agent Dev Override")
                },
                rightItem = {
                    Switch(
                        checked = override,
                        onCheckedChange = { PayrollIntegrationManager.payrollAgentDevOverride = it }
                    )
                },
                topPadding = 0.dp,
                bottomPadding = 0.dp
            )
        }
    }
}
