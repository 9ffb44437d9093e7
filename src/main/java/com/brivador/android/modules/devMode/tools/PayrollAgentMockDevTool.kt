package com.brivador.android.modules.devMode.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.payroll.payrollAgent.data.PayrollAgentRepository
import com.intuit.workforcecommons.compose.GenericListItem
import com.brivador.android.modules.devMode.DevTool

/**
 * Switches the payroll assistant between its service and the bundled mock conversations (for
 * this process only).
 */
class PayrollAgentMockDevTool : DevTool {
    override var isLoggedInTool: Boolean = false
    override var useCompose: Boolean = true
    override var showInList: Boolean = true

    @Composable
    override fun Content() {
        var mocksEnabled by remember { mutableStateOf(PayrollAgentRepository.areMocksEnabled) }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            GenericListItem(
                title = {
                    PayrollAgentMockItemTitle()
                },
                rightItem = {
                    Switch(
                        checked = mocksEnabled,
                        onCheckedChange = {
                            PayrollAgentRepository.areMocksEnabled = it
                            mocksEnabled = it
                        }
                    )
                },
                topPadding = 0.dp,
                bottomPadding = 0.dp
            )
        }
    }
}
