/*
 * Holds two composable lambdas, each rendering one fixed label through ListItemTitle; as object
 * properties, each is built once and reused wherever it is passed as a title slot.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.runtime.Composable
import com.intuit.workforcecommons.compose.ListItemTitle

public object ComposableSingletonsExpensesDevToolKt {
  internal val ixpOverrideTitle: @Composable () -> Unit = {
    ListItemTitle(title = "Expenses IXP Override")
  }

  internal val resetDiscoverabilityTitle: @Composable () -> Unit = {
    ListItemTitle(title = "Reset Expenses Discoverability")
  }
}
