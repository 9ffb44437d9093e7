package com.intuit.qbdsandroid.compose

import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable

internal object ComposableSingletonsQbdsFilterChipKt6 {
  @JvmField
  public val lambda_6: @Composable () -> Unit = {
    LazyRow {
      // Chips appear in the order these item calls run, so reordering the calls reorders the row.
      item(content = ComposableSingletonsQbdsFilterChipKt1.lambda_1)
      item(content = ComposableSingletonsQbdsFilterChipKt2.lambda_2)
      item(content = ComposableSingletonsQbdsFilterChipKt3.lambda_3)
      item(content = ComposableSingletonsQbdsFilterChipKt4.lambda_4)
      item(content = ComposableSingletonsQbdsFilterChipKt5.lambda_5)
    }
  }
}
