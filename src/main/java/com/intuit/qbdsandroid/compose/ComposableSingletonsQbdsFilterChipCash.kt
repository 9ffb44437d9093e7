/*
 * Holds one lazy-list item lambda showing a QbdsFilterChip labelled Cash, whose onClick does
 * nothing.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsQbdsFilterChipCash {
  @JvmField
  public val lambda_2: @Composable LazyItemScope.() -> Unit = {
    QbdsFilterChip(
      text = "Cash",
      onClick = {},
    )
  }
}
