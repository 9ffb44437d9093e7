/*
 * Composable showing a fixed heading via ListItemTitle; the text never changes.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.runtime.Composable
import com.intuit.workforcecommons.compose.ListItemTitle

@Composable
fun PayrollAgentMockItemTitle(){
    ListItemTitle(title = "Payroll Agent Mock Data")
}
