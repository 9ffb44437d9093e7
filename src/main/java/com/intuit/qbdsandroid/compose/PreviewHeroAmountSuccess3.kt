/*
 * Reports SUCCESS for every amount, with the default color and no message.
 */
package com.intuit.qbdsandroid.compose

internal object PreviewHeroAmountSuccess3 : (Double) -> QbdsFormFieldStates {
  override operator fun invoke(amount: Double): QbdsFormFieldStates {
    return QbdsFormFieldStates.SUCCESS()
  }
}
