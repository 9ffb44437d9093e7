/*
 * Holds one lazy-list item lambda showing a QbdsFilterChip labelled Date, whose onClick does
 * nothing.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsQbdsFilterChipDate {
  @JvmField
  public val lambda_1: @Composable LazyItemScope.() -> Unit = {
    QbdsFilterChip(
      text = "Date",
      onClick = {},
    )
  }
}
