/*
 * Holds two fixed composable lambdas, each drawing QbdsDialProgress with set progress, label and
 * body text.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.Composable

internal object ComposableSingletonsQbdsDialProgressKt {
  @JvmField
  public val lambda_1: @Composable () -> Unit = {
    QbdsDialProgress(
      progress = 0.2f,
      label = "00",
      body = "Maintenance",
    )
  }

  /**
   * Same call as lambda_1, but with progress 0.5f, label 100 and body Burning.
   */
  @JvmField
  public val lambda_2: @Composable () -> Unit = {
    QbdsDialProgress(
      progress = 0.5f,
      label = "100",
      body = "Burning",
    )
  }
}
