package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsQbdsFilterChipCreditCard {
  /**
   * Third chip in the row built by ComposableSingletonsQbdsFilterChipRow.
   */
  @JvmField
  public val lambda_3: @Composable LazyItemScope.() -> Unit = {
    QbdsFilterChip(
      text = "Credit card",
      onClick = {},
    )
  }
}
