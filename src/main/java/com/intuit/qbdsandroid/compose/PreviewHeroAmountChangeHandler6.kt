/*
 * Takes text and an amount and does nothing with either.
 */
package com.intuit.qbdsandroid.compose

internal object PreviewHeroAmountChangeHandler6 : (String, Double) -> Unit {
  override operator fun invoke(text: String, amount: Double): Unit {
  }
}
