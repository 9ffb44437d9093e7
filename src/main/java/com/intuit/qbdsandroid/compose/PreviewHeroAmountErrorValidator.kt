/*
 * Reports every amount as an ERROR with the same fixed message, whatever its value.
 */
package com.intuit.qbdsandroid.compose

internal object PreviewHeroAmountErrorValidator : (Double) -> QbdsFormFieldStates {
  override operator fun invoke(amount: Double): QbdsFormFieldStates {
    return QbdsFormFieldStates.ERROR(message = "incorrect amount")
  }
}
