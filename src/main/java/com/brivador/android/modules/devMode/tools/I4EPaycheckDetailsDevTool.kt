/*
 * A developer tool screen with one switch that turns on the local I-4-E paycheck details view. The
 * switch reads its state from a boolean shared preference flow, but it writes changes through the
 * PayrollIntegrationManager property. The switch therefore only moves if that property stores its
 * value under the same preference key.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.util.getBooleanSharedPrefFlow
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager

class I4EPaycheckDetailsDevTool : DevTool {
    /**
     * Content() is used for rendering rather than title and onClick.
     */
    override var useCompose = true
    /**
     * The tool is offered only while a user is logged in.
     */
    override var isLoggedInTool = true
    override var showInList = true

    @Composable
    override fun Content() {
        // Flow to read the current preference state
        val overrideFlow = getBooleanSharedPrefFlow("i4ePaycheckDetailsDevOverride")
        // The switch shows unchecked until the flow emits its first stored value.
        val overrideEnabled by overrideFlow.collectAsState(false)

        // Column to hold the content
        Column(Modifier.fillMaxWidth()) {

            // Display the toggle switch
            GenericListItem(
                title = {
                    Text("Force local I-4-E paycheck details view")
                },
                rightItem = {
                    Switch(
                        checked = overrideEnabled,
                        onCheckedChange = { PayrollIntegrationManager.i4ePaycheckDetailsDevOverride = it }
                    )
                },
                topPadding = 0.dp,
                bottomPadding = 0.dp,
                startPadding = 0.dp,
                endPadding = 0.dp
            )
        }
    }
}
