/*
 * Composable that renders a fixed list-item heading through ListItemTitle and takes no parameters.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.runtime.Composable
import com.intuit.workforcecommons.compose.ListItemTitle

@Composable
fun PaycheckListOverrideItemTitle(){
    ListItemTitle(title = "Native Paycheck list IXP Override")
}
