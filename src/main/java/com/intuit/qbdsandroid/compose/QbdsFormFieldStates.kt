/*
 * A sealed set of three field states, each with a color and an optional message. Because the set
 * is sealed, a `when` over it can be exhaustive.
 */
package com.intuit.qbdsandroid.compose

sealed interface QbdsFormFieldStates {
  val color: QbdsColor

  val message: String?

  class IDLE(
    override val color: QbdsColor = QbdsColor.dividerPrimary,
    override val message: String? = null,
  ) : QbdsFormFieldStates

  class SUCCESS(
    override val color: QbdsColor = QbdsColor.uiPrimary,
    override val message: String? = null,
  ) : QbdsFormFieldStates

  /**
   * Message has no default and must be passed, though it may be null.
   */
  class ERROR(
    override val color: QbdsColor = QbdsColor.uiNegative,
    override val message: String?,
  ) : QbdsFormFieldStates
}
