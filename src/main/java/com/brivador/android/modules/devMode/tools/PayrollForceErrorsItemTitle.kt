/*
 * Composable emitting one ListItemTitle with a hardcoded string, so every recomposition shows the
 * same text.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.runtime.Composable
import com.intuit.workforcecommons.compose.ListItemTitle

@Composable
fun PayrollForceErrorsItemTitle(){
    ListItemTitle(title = "Force Payroll native features to error states")
}
