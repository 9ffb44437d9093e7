/*
 * Renders a developer-mode screen with one switch: Content collects a boolean shared-preference
 * flow keyed "enableTime2_0DevMode" as Compose state to set the switch, and a toggle assigns the
 * new value to Prefs.enableTime2_0DevMode, so the switch shows whatever the flow emits after that
 * write.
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
import com.brivador.android.utils.prefs.Prefs

class TimeV2DevTool : DevTool {
    override var useCompose = true
    override var isLoggedInTool = true
    override var showInList = true
    override var isToolForBoth = true

    @Composable
    override fun Content() {
        // Until the flow emits its first value the switch renders as off, because collectAsState
        // starts from false.
        val enableTimeV2 by getBooleanSharedPrefFlow("enableTime2_0DevMode")
            .collectAsState(initial = false)

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The switch's checked state comes only from the collected flow, not from local state.
            GenericListItem(
                title = {
                    Text(text = "Enable TimeV2")
                },
                rightItem = {
                    Switch(
                        checked = enableTimeV2,
                        onCheckedChange = { Prefs.enableTime2_0DevMode = it },
                    )
                },
                topPadding = 0.dp,
                bottomPadding = 0.dp,
            )
        }
    }
}
