package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsQbdsFilterChipKt3 {
  /**
   * Third chip in the row built by ComposableSingletonsQbdsFilterChipKt6.
   */
  @JvmField
  public val lambda_3: @Composable LazyItemScope.() -> Unit = {
    QbdsFilterChip(
      text = "Credit card",
      onClick = {},
    )
  }
}
