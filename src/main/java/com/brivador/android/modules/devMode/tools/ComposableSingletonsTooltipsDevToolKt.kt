/*
 * Holds a composable lambda that draws the list title for resetting seen tooltips.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.runtime.Composable

import com.intuit.workforcecommons.compose.ListItemTitle

private val tooltipsLambda: @Composable () -> Unit = {
    ListItemTitle(title = "Reset seen tooltips/etc.")
}
