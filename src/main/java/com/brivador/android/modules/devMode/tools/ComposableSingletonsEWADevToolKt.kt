/*
 * Holds one composable lambda rendering a fixed ListItemTitle label, created once and shared by
 * every caller.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.runtime.Composable
import com.intuit.workforcecommons.compose.ListItemTitle

public object ComposableSingletonsEWADevToolKt {
  internal val ixpOverrideTitle: @Composable () -> Unit = {
    ListItemTitle(title = "Early Wage Access IXP Override")
  }
}
