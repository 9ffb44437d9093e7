package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.layout.width
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsQbdsFilterChipRowSurface {
  /**
   * Requests a 350dp width, and the chip row from ComposableSingletonsQbdsFilterChipRow lays out
   * within it.
   */
  @JvmField
  public val lambda_7: @Composable () -> Unit = {
    Surface(
      modifier = Modifier
        .width(350.dp),
      content = ComposableSingletonsQbdsFilterChipRow.lambda_6,
    )
  }
}
