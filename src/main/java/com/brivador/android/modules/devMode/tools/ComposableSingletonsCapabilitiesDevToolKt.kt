package com.brivador.android.modules.devMode.tools

import androidx.compose.runtime.Composable
import com.intuit.workforcecommons.compose.ListItemTitle

/**
 * Each title is built once in this object, so every use shares one lambda instance.
 */
public object ComposableSingletonsCapabilitiesDevToolKt {
  internal val lambda_1: @Composable () -> Unit = {
    ListItemTitle(title = "Enable capability overrides")
  }

  internal val lambda_2: @Composable () -> Unit = {
    ListItemTitle(title = "Time capability override")
  }

  internal val lambda_3: @Composable () -> Unit = {
    ListItemTitle(title = "Pay capability override")
  }

  internal val lambda_4: @Composable () -> Unit = {
    ListItemTitle(title = "Expenses capability override")
  }
}
