package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable

internal object ComposableSingletonsQbdsFilterChipRow {
  @JvmField
  public val lambda_6: @Composable () -> Unit = {
    LazyRow {
      // Chips appear in the order these item calls run, so reordering the calls reorders the row.
      item(content = ComposableSingletonsQbdsFilterChipDate.lambda_1)
      item(content = ComposableSingletonsQbdsFilterChipCash.lambda_2)
      item(content = ComposableSingletonsQbdsFilterChipCreditCard.lambda_3)
      item(content = ComposableSingletonsQbdsFilterChipThisMonth.lambda_4)
      item(content = ComposableSingletonsQbdsFilterChipDebitCard.lambda_5)
    }
  }
}
