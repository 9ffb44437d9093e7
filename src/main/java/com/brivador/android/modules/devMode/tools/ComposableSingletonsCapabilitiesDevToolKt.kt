/*
 * Holds four composable lambdas that each render one fixed label through ListItemTitle, so callers
 * can pass a ready-made title slot for a capability override row instead of building a lambda each
 * time.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.runtime.Composable
import com.intuit.workforcecommons.compose.ListItemTitle

public object ComposableSingletonsCapabilitiesDevToolKt {
  /**
   * Object properties are created once, so every use shares this same lambda instance.
   */
  internal val enableOverridesTitle: @Composable () -> Unit = {
    ListItemTitle(title = "Enable capability overrides")
  }

  internal val timeOverrideTitle: @Composable () -> Unit = {
    ListItemTitle(title = "Time capability override")
  }

  internal val payOverrideTitle: @Composable () -> Unit = {
    ListItemTitle(title = "Pay capability override")
  }

  internal val expensesOverrideTitle: @Composable () -> Unit = {
    ListItemTitle(title = "Expenses capability override")
  }
}
