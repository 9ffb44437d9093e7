/*
 * Whatever the amount, returns a new SUCCESS state that uses the default color and message.
 */
package com.intuit.qbdsandroid.compose

internal object PreviewHeroAmountSuccess5 : (Double) -> QbdsFormFieldStates {
  override operator fun invoke(amount: Double): QbdsFormFieldStates {
    return QbdsFormFieldStates.SUCCESS()
  }
}
