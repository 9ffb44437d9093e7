/*
 * A no-op LocalDate callback; every date it receives is ignored.
 */
package com.intuit.workforcecommons.compose

import kotlinx.datetime.LocalDate

internal object PreviewListItemDateWithYearSelectionCallback : (LocalDate) -> Unit {
    override fun invoke(it: LocalDate) {}
}
