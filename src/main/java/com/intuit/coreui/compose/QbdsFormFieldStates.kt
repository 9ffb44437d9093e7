/*
 * Models a form field's validation state as a sealed interface with three classes, each pairing a
 * display QbdsColor with an optional message; ERROR alone requires callers to pass its message.
 */
package com.intuit.coreui.compose

sealed interface QbdsFormFieldStates {
    val color: QbdsColor
    val message: String?

    class SUCCESS(
        override val color: QbdsColor = QbdsColor.uiPrimary,
        override val message: String? = null,
    ) : QbdsFormFieldStates

    class IDLE(
        override val color: QbdsColor = QbdsColor.borderDivider,
        override val message: String? = null,
    ) : QbdsFormFieldStates

    class ERROR(
        override val color: QbdsColor = QbdsColor.statusNegative,
        override val message: String?,
    ) : QbdsFormFieldStates
}
