/*
 * A developer-mode list row, drawn with Compose, that resets tooltip state when tapped. The tap
 * clears the bottom-bar tooltip record and sets three payroll-integration flags back to false. It
 * then writes a debug log line.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.modules.navigation.BottombarTooltipManager
import com.brivador.android.modules.payrollIntegration.PayrollIntegrationManager

class TooltipsDevTool : DevTool {
    override var useCompose = true
    override var showInList = true
    override var isLoggedInTool = true
    override val isToolForBoth = true

    @Composable
    override fun Content() {
        GenericListItem(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // These resets sit in the click handler rather than in the composable body, so
                    // recomposition never clears state. Repeated taps repeat the same writes with
                    // the same result.
                    BottombarTooltipManager.resetSeenTooltips()
                    PayrollIntegrationManager.payrollAgentEntryTooltipSeen = false
                    PayrollIntegrationManager.payrollAgentIntroSheetSeen = false
                    PayrollIntegrationManager.payrollAgentDisabledCardDismissed = false
                    // The log runs last, so it is written only after all four resets have
                    // returned.
                    WLog.debug("Resetting all 'seen' tooltips from dev tool")
                },
            title = {
                Text("Reset tooltips")
            }
        )
    }
}
