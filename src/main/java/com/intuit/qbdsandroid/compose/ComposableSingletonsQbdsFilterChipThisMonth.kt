/*
 * Holds one lazy-list item lambda showing a QbdsFilterChip labelled This month, whose onClick does
 * nothing.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsQbdsFilterChipThisMonth {
  @JvmField
  public val lambda_4: @Composable LazyItemScope.() -> Unit = {
    QbdsFilterChip(
      text = "This month",
      onClick = {},
    )
  }
}
