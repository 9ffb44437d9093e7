/*
 * Maps any input text to a fresh IDLE state, ignoring the text.
 */
package com.intuit.coreui.compose

internal val TextQbdsFormFieldIdle: (String) -> QbdsFormFieldStates.IDLE = { _ ->
    QbdsFormFieldStates.IDLE()
}
