/*
 * Holds a composable lambda that draws the list title for bypassing step-up on login.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.runtime.Composable

import com.intuit.workforcecommons.compose.ListItemTitle

private val stepUpOnLoginLambda: @Composable () -> Unit = {
    ListItemTitle(title = "Bypass Step-Up On Login")
}
