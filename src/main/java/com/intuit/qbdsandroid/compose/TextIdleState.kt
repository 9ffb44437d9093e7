/*
 * Returns a new default IDLE state for any text input.
 */
package com.intuit.qbdsandroid.compose

internal object TextIdleState : (String) -> QbdsFormFieldStates.IDLE {
  override operator fun invoke(text: String): QbdsFormFieldStates.IDLE {
    return QbdsFormFieldStates.IDLE()
  }
}
