/*
 * Holds one lazy-list item lambda showing a QbdsFilterChip labelled Debit card transactions, whose
 * onClick does nothing.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsQbdsFilterChipDebitCard {
  @JvmField
  public val lambda_5: @Composable LazyItemScope.() -> Unit = {
    QbdsFilterChip(
      text = "Debit card transactions",
      onClick = {},
    )
  }
}
