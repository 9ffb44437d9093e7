package com.intuit.workforcecommons.compose

import kotlinx.datetime.LocalDate

/**
 * No-op date listener used by DatePickerPreview
 */
internal object DatePickerPreviewDate : (LocalDate) -> Unit {
    /**
     * Ignores the picked date, since a preview has no state to update.
     */
    override fun invoke(it: LocalDate) {
    }
}
