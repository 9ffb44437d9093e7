/*
 * Discards its String and Double arguments and returns Unit, with no effect.
 */
package com.intuit.qbdsandroid.compose

internal object PreviewHeroAmountChangeHandler8 : (String, Double) -> Unit {
  override operator fun invoke(text: String, amount: Double): Unit {
  }
}
