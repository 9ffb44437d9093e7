/*
 * A developer-mode panel, drawn with Compose, with two switches that set TurboTax override flags
 * on PayrollIntegrationManager. Each switch reads its position only from a boolean
 * shared-preference flow collected as Compose state. Toggling it writes to the manager, not to the
 * flow. The switch appears moved only when the flow emits a new value.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.util.getBooleanSharedPrefFlow
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager

internal class TurboTaxPromotionsDevTool: DevTool {
    @Composable
    override fun Content() {
        // collectAsState(false) shows the switch as off until the flow's first emission, so a
        // stored true can briefly render as false.
        val turboTaxBypOverrideFlow = getBooleanSharedPrefFlow("turboTaxBYPDevOverride")
            .collectAsState(false)
        // A separate key and flow keep this switch independent of the BYP one above.
        val turboTaxIpdOverrideFlow = getBooleanSharedPrefFlow("turboTaxIpdDevOverride")
            .collectAsState(false)
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Start and end padding are zeroed so both rows sit flush with the Column's edges.
            GenericListItem(
                title = {
                    Text(
                        "When set to enabled the BYP modal is displayed as build - parity with TurboTax"
                    )
                },
                rightItem = {
                    Switch(
                        checked = turboTaxBypOverrideFlow.value,
                        onCheckedChange = {
                            PayrollIntegrationManager.turboTaxBYPDevOverride = it
                        }
                    )
                },
                startPadding = 0.dp,
                endPadding = 0.dp
            )
            // This row mirrors the one above but reads and writes the Import Payroll Data
            // override.
            GenericListItem(
                title = {
                    Text(
                        "When set to enabled the Import Payroll Data modal is displayed as build - " +
                                "parity with TurboTax"
                    )
                },
                rightItem = {
                    Switch(
                        checked = turboTaxIpdOverrideFlow.value,
                        onCheckedChange = {
                            PayrollIntegrationManager.turboTaxIpdDevOverride = it
                        }
                    )
                },
                startPadding = 0.dp,
                endPadding = 0.dp
            )
        }
    }

    override var useCompose = true

    override var isLoggedInTool = true

    override var showInList = true

    /**
     * A var may override here because TooltipsDevTool overrides the same member with val, which
     * means the interface declares it as val.
     */
    override var isToolForBoth = true
}
