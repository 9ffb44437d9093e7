/*
 * Holds two composable lambdas that each render one fixed ListItemTitle label; each is built once
 * as an object property and reused by every caller as a title slot.
 */
package com.brivador.android.modules.devMode.tools

import androidx.compose.runtime.Composable
import com.intuit.workforcecommons.compose.ListItemTitle

public object `ComposableSingletons$I4EDevToolKt` {
  internal val paycheckDetailsOverrideTitle: @Composable () -> Unit = {
    ListItemTitle(title = "I4E Paycheck Details IXP Override")
  }

  internal val benefitsOverrideTitle: @Composable () -> Unit = {
    ListItemTitle(title = "I4E Benefits IXP Override")
  }
}
