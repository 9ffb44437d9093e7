/*
 * Holds a composable lambda that draws the list title for enabling Time 2.0.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.runtime.Composable

import com.intuit.workforcecommons.compose.ListItemTitle

private val timeV2Lambda: @Composable () -> Unit = {
    ListItemTitle(title = "Enable Time 2.0")
}
