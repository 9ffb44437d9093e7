/*
 * A no-op callback that ignores both its text and amount.
 */
package com.intuit.qbdsandroid.compose

internal object PreviewHeroAmountChangeHandler4 : (String, Double) -> Unit {
  override operator fun invoke(text: String, amount: Double): Unit {
  }
}
