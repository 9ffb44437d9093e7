/*
 * Pairs a tab's name with the composable content shown for that tab.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable

class TabComposableData(val name: String, val content: @Composable () -> Unit)
