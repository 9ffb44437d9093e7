/*
 * Every amount passes: it returns a default SUCCESS state and never an error.
 */
package com.intuit.qbdsandroid.compose

internal object PreviewHeroAmountSuccess7 : (Double) -> QbdsFormFieldStates {
  override operator fun invoke(amount: Double): QbdsFormFieldStates {
    return QbdsFormFieldStates.SUCCESS()
  }
}
