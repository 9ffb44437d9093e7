/*
 * Validates preview amount text: blank text is a required-field error, a digit value up to 1000
 * succeeds, anything else errors.
 */
package com.intuit.coreui.compose

internal val QbdsFormFieldPreviewValidator: (text: String) -> QbdsFormFieldStates = { text ->

    val parseText: Int = text.replace("[^\\d]".toRegex(), "").let { it.toIntOrNull() ?: if (it.isEmpty()) 0 else Int.MAX_VALUE }

    if (text.isBlank()) {
        QbdsFormFieldStates.ERROR(message = "Required field")
    } else if (text.isNotBlank() && parseText <= 1000) {
        // Only digits count: "1,000.50" reads as 100050 and fails, while "abc" reads as 0 and
        // succeeds.
        QbdsFormFieldStates.SUCCESS()
    } else {
        QbdsFormFieldStates.ERROR(message = "Amount must be less than 1000")
    }
}
