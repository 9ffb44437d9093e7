/*
 * Holds two 120dp dial-progress samples: one at 83 in the PROGRESS state, and one at 100 in the
 * CHECKMARK state.
 */
package com.intuit.coreui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.intuit.coreui.uicomponents.custom.DialProgressView

public object `ComposableSingletons$QbdsDialProgressKt` {
  internal var lambda_1: @Composable () -> Unit = {
    QbdsDialProgress(Modifier.size(120.dp), 83, state = DialProgressView.DialProgressState.PROGRESS)
  }

  /**
   * Only this sample passes animated = true; the first uses the parameter's default.
   */
  internal var lambda_2: @Composable () -> Unit = {
    QbdsDialProgress(Modifier.size(120.dp), 100, state = DialProgressView.DialProgressState.CHECKMARK, animated = true)
  }
}
