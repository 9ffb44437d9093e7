package com.intuit.workforcecommons.compose

import kotlinx.datetime.LocalDate

/**
 * No-op date listener used by ListItemDateSelectionPreview
 */
internal object ListItemDateSelectionPreviewDate : (LocalDate) -> Unit {
    /**
     * Discards the date, since a preview has nothing to react to it.
     */
    override fun invoke(it: LocalDate) {
    }
}
