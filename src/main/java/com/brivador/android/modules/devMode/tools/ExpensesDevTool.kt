/*
 * A developer-mode tool drawn in Compose that offers two controls for the expenses integration: a
 * switch for the "expensesDevOverride" preference and a row that resets the intro flag. The switch
 * holds no state of its own. It redraws from the preference flow, while taps are written through
 * ExpensesIntegrationManager.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import com.brivador.android.modules.expensesIntegration.ExpensesIntegrationManager

class ExpensesDevTool : DevTool {
    /**
     * The tool is offered without sign-in.
     */
    override var isLoggedInTool = false
    override var useCompose = true
    override var showInList = true

    @Composable
    override fun Content() {
        // Until the flow emits its first value, collectAsState(false) shows the switch as off.
        val backingVar: Boolean by getBooleanSharedPrefFlow("expensesDevOverride").collectAsState(false)

        Column(Modifier.fillMaxWidth()) {
            GenericListItem(
                rightItem = { Switch(checked = backingVar, onCheckedChange = { ExpensesIntegrationManager.expensesDevOverride = it }) },
                title = { Text("Expenses override (disable/enable)") },
                startPadding = 0.dp,
                endPadding = 0.dp
            )
            // Tapping this row sets hasSeenExpensesIntro to false, so the intro is treated as
            // unseen again, with no feedback shown.
            GenericListItem(
                modifier = Modifier
                    .height(50.dp)
                    .clickable { ExpensesIntegrationManager.hasSeenExpensesIntro = false },
                title = { Text("Show++ Intro") },
                startPadding = 0.dp,
                endPadding = 0.dp
            )
        }
    }
}
